package cymevia.ovpnserver.ui

import a.b.c_2
import a.b.d.e_2

import de.blinkt.openvpn.api.IOpenVPNAPIService

import vpn.client.VpnClient
import vpn.client.VpnStatus

private object MainActivityStatusObserver : e_2<IOpenVPNAPIService, c_2<VpnStatus>> {


    /**
     * The service argument is ignored; status comes from VpnClient alone.
     */
    override fun a(t: IOpenVPNAPIService): c_2<VpnStatus> {
       return VpnClient
            .observeStatus()

    }



}
