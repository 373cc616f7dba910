package cymevia.ovpnserver.ui

import io.reactivex.Observable
import io.reactivex.functions.Function

import de.blinkt.openvpn.api.IOpenVPNAPIService

import vpn.VpnManager
import vpn.VpnStatus2

internal object MainActivityStatusObserver : Function<IOpenVPNAPIService, Observable<VpnStatus2>> {


    /**
     * The service argument is ignored; status comes from VpnClient alone.
     */
    override fun apply(t: IOpenVPNAPIService): Observable<VpnStatus2> {
       return VpnManager.api
            .observeStatus()

    }



}
