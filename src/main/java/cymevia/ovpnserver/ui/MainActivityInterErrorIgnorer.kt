/*
 * Error callback that takes a Throwable and drops it without logging or rethrowing.
 */
package cymevia.ovpnserver.ui

private object MainActivityInterErrorIgnorer :(Throwable)->Unit{


    override fun invoke(p1: Throwable) {
        ignoreError(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun ignoreError(it:Throwable){




    }



}
