/*
 * Success callback that logs each emitted string at info level under the Result tag.
 */
package cymevia.ovpnserver.ui

import android.util.Log

private object MainActivityResultLogger : (String) -> Unit {

    override fun invoke(p1: String) {
        logNext(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun logNext(it:String) {
        Log.i("Result", "onNext $it")
    }



}
