package cymevia.ovpnserver.ui

import io.reactivex.Observable
import io.reactivex.functions.Function

import de.blinkt.openvpn.api.IOpenVPNAPIService

import vpn.VpnManager
import vpn.VpnStatus

internal object MainActivityStatusObserver : Function<IOpenVPNAPIService, Observable<VpnStatus>> {


    /**
     * The service argument is ignored; status comes from VpnManager alone.
     */
    override fun apply(t: IOpenVPNAPIService): Observable<VpnStatus> {
       return VpnManager.api
            .observeStatus()

    }



}
