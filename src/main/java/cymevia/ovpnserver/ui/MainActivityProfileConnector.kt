package cymevia.ovpnserver.ui

import a.b.c_2
import a.b.d.e_2

import java.util.concurrent.TimeUnit

import vpn.client.VpnClient

private object MainActivityProfileConnector : e_2<String, c_2<String>> {


    override fun a(t: String): c_2<String> {

        // disconnect() takes no profile, so the block ends whatever connection VpnClient holds.
        return VpnClient
            .connect(t)
            .c(30L, TimeUnit.SECONDS)
            .a {
                VpnClient.disconnect()

            }
    }



}
