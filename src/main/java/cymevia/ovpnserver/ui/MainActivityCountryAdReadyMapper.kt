/*
 * Maps an Int result to a pair of the key fixed at construction and that result, with a debug log.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import android.util.Log

private class MainActivityCountryAdReadyMapper( private val key:String): Function<Int, Pair<String, Int>>{


    override fun apply(t: Int): Pair<String, Int> {
        return mapResult(t)

    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun mapResult(result: Int):Pair<String, Int>{
        Log.d("MainActivity", "Mapped ad ready observable $result" )
        // With key k and result 0 this returns Pair(k, 0).
        return key to result
    }



}
