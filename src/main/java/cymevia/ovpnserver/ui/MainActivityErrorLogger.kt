/*
 * Error callback that writes the Throwable's string form at error level under the ERROR tag.
 */
package cymevia.ovpnserver.ui

import android.util.Log

private object MainActivityErrorLogger :(Throwable)->Unit{


    override fun invoke(p1: Throwable) {
        logError(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun logError(it:Throwable){
        Log.e("ERROR",":err = $it")
    }



}
