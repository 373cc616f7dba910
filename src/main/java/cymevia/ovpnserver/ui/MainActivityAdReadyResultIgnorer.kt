/*
 * Success callback for key-and-code pairs that accepts each pair and does nothing with it.
 */
package cymevia.ovpnserver.ui

private object MainActivityAdReadyResultIgnorer :(Pair<String, Int>)->Unit{



    override fun invoke(p1: Pair<String, Int>) {
        ignoreResult(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun ignoreResult(result: Pair<String, Int>){

    }



}
