/*
 * Predicate over key-and-code pairs that logs each pair at debug level under the MainActivity tag.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Predicate

import android.util.Log

private object MainActivityAdReadyFilter : Predicate<Pair<String, Int>>{


    override fun test(t: Pair<String, Int>):Boolean {
        return isAdReady(t)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun isAdReady(it:Pair<String, Int>) : Boolean{

        Log.d("MainActivity", "filter ad ready observable ${it.first} ${it.second}" )
        // Only a code of exactly 1 passes, so 0 or -1 drops the pair.
        return it.second == 1
    }

}
