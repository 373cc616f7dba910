/*
 * Map step with a side effect. For each key-and-state pair it asks InterstitialAdLoader to show
 * the ad for the pair's key.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import cymevia.ovpnserver.ads.AdLoadState
import cymevia.ovpnserver.ads.InterstitialAdLoader

internal object MainActivityInterShower: Function<Pair<String, AdLoadState>, Pair<String, AdLoadState>>{


    override fun apply(t: Pair<String, AdLoadState>): Pair<String, AdLoadState> {

        return recordResult(t)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun recordResult(result: Pair<String, AdLoadState>):Pair<String, AdLoadState>{
        // Only the key is used here, and the state in the pair is not looked at.
        InterstitialAdLoader.showAd(result.first)
        // The same pair is then passed on unchanged.
        return result
    }
}
