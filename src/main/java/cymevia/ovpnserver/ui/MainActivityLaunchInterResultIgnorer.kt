package cymevia.ovpnserver.ui

import cymevia.ovpnserver.ads.AdLoadState2

/**
 * This is the final step for results; they are neither logged nor stored.
 */
private object MainActivityLaunchInterResultIgnorer :(Pair<String, AdLoadState2>)->Unit{


    override fun invoke(p1: Pair<String, AdLoadState2>) {
        ignoreResult(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun ignoreResult(result: Pair<String, AdLoadState2>){

    }



}
