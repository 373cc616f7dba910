package cymevia.ovpnserver.ui

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import vpn.VpnManager

private object MainActivityProfileConnector : Function<String, Observable<String>> {


    override fun apply(t: String): Observable<String> {

        // disconnect() takes no profile, so the block ends whatever connection VpnManager holds.
        return VpnManager.api
            .connect(t)
            .timeout(30L, TimeUnit.SECONDS)
            .doOnError {
                VpnManager.api.disconnect()

            }
    }



}
