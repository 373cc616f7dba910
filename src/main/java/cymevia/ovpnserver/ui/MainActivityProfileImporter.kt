/*
 * Adds a VPN profile for the server entry's IP under the given name through VpnManager and returns
 * the new profile's UUID.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import android.os.RemoteException

import de.blinkt.openvpn.api.IOpenVPNAPIService

import cymevia.ovpnserver.servers.ServerEntry

import vpn.VpnManager

private class MainActivityProfileImporter(private val serverEntry : ServerEntry, private val profileName: String) :
    Function<IOpenVPNAPIService, String> {


    @Throws(RemoteException::class)
    override fun apply(t: IOpenVPNAPIService): String {

        // The download and upload counters are zeroed before the profile is added, so they read 0
        // even if adding fails.
        DisconnectInfoActivity.Launcher.downloadBytes = 0L
        DisconnectInfoActivity.Launcher.uploadBytes = 0L

        val ip = serverEntry.ip

        val addProfile = VpnManager.api.addProfile(ip, profileName)
        val uuid = addProfile?.mUUID ?: ""

        when {
            // A null profile and an empty UUID both end here. Either way an Error is thrown
            // instead of an empty id being returned.
            uuid.isEmpty() -> throw Error("no profile")


        }

        return uuid
    }


}
