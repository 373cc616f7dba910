/*
 * Tags each Int result with the key fixed at construction and logs the result first.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import android.util.Log

private class MainActivityAdReadyMapper(private val key: String) : Function<Int, Pair<String, Int>>{


    override fun apply(t: Int): Pair<String, Int> {
        return mapResult(t)

    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun mapResult(result: Int):Pair<String, Int>{
        Log.d("MainActivity", "Mapped ad ready observable $result" )
        // With key k and result 1 this returns Pair(k, 1).
        return key to result
    }



}
