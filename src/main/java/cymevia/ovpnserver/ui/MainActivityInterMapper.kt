/*
 * Pairs each AdLoadState with the key fixed at construction and logs the state first.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import android.util.Log

import cymevia.ovpnserver.ads.AdLoadState

private class MainActivityInterMapper( private val key:String): Function<AdLoadState, Pair<String, AdLoadState>>{


    override fun apply(t: AdLoadState): Pair<String, AdLoadState> {
        return mapAd(t)

    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun mapAd(result: AdLoadState):Pair<String, AdLoadState>{
        Log.d("MainActivity", "Inter - Mapped ad ready observable $result" )
        // The result has the Pair<String, AdLoadState> shape that the filter and shower objects in
        // this package take.
        return key to result
    }



}
