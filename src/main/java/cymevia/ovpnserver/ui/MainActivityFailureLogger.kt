/*
 * Error callback that logs each Throwable at error level under the MainActivity tag and does
 * nothing else.
 */
package cymevia.ovpnserver.ui

import android.util.Log

private object MainActivityFailureLogger : (Throwable) -> Unit{


    override fun invoke(p1: Throwable) {
        logFailure(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun logFailure(it:Throwable){
        Log.e("MainActivity", "it $it")
    }



}
