package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import android.util.Log

import cymevia.ovpnserver.ads.AdLoadState2

private class MainActivityConnectInterMapper( private val key:String): Function<AdLoadState2, Pair<String, AdLoadState2>>{


    override fun apply(t: AdLoadState2): Pair<String, AdLoadState2> {
        return mapAd(t)

    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun mapAd(result: AdLoadState2):Pair<String, AdLoadState2>{
        Log.d("MainActivity", "Inter - Mapped ad ready observable $result" )
        // Tags the state with the key given at construction; every state gets the same key.
        return key to result
    }



}
