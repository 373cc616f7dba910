package cymevia.ovpnserver.ui

import a.b.d.e_2

import android.os.RemoteException

import de.blinkt.openvpn.api.IOpenVPNAPIService

import cymevia.ovpnserver.server.VpnConfig

import vpn.client.VpnClient

private class MainActivityProfileImporter(private val serverEntry : VpnConfig, private val profileName: String) :
    e_2<IOpenVPNAPIService, String> {


    @Throws(RemoteException::class)
    override fun a(t: IOpenVPNAPIService): String {

        // Traffic counters restart at zero for each new profile.
        DisconnectInfoActivity.LAUNCHER.downloadBytes = 0L
        DisconnectInfoActivity.LAUNCHER.uploadBytes = 0L

        val ip = serverEntry.mIP

        val addProfile = VpnClient.addProfile(ip, profileName)
        val s = addProfile?.a ?: ""

        when {
            // A null result and an empty name both end in an Error, so this never returns an empty
            // string.
            s.isEmpty() -> throw Error("no profile")


        }

        return s
    }


}
