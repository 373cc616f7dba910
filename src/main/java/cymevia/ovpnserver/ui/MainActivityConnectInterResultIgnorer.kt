/*
 * Success callback for key-and-load-state pairs that accepts each pair and discards it. It neither
 * logs nor acts on the state.
 */
package cymevia.ovpnserver.ui

import cymevia.ovpnserver.ads.AdLoadState

private object MainActivityConnectInterResultIgnorer :(Pair<String, AdLoadState>)->Unit{



    override fun invoke(p1: Pair<String, AdLoadState>) {
        ignoreResult(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun ignoreResult(result: Pair<String, AdLoadState>){

    }



}
