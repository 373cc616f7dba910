package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import cymevia.ovpnserver.ads.AdLoadState2
import cymevia.ovpnserver.ads.InterstitialAdLoader

internal object MainActivityInterShower: Function<Pair<String, AdLoadState2>, Pair<String, AdLoadState2>>{


    override fun apply(t: Pair<String, AdLoadState2>): Pair<String, AdLoadState2> {

        return recordResult(t)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun recordResult(result: Pair<String, AdLoadState2>):Pair<String, AdLoadState2>{
        // Shows the ad for the pair's key, then returns the same pair unchanged.
        InterstitialAdLoader.showAd(result.first)
        return result
    }
}
