/*
 * Success callback for key-and-load-state pairs. It accepts each pair and discards it without
 * reading it.
 */
package cymevia.ovpnserver.ui

import cymevia.ovpnserver.ads.AdLoadState

private object MainActivityLaunchInterResultIgnorer :(Pair<String, AdLoadState>)->Unit{


    override fun invoke(p1: Pair<String, AdLoadState>) {
        ignoreResult(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun ignoreResult(result: Pair<String, AdLoadState>){

    }



}
