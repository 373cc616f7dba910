/*
 * Logs receipt and shows the interstitial ad for the pair's key. It then records in AppPreferences
 * when the launch interstitial was last displayed and passes the pair on unchanged.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Function

import android.util.Log

import cymevia.ovpnserver.ads.AdLoadState
import cymevia.ovpnserver.ads.InterstitialAdLoader
import cymevia.ovpnserver.config.AppPreferences

internal object MainActivityLaunchInterShower: Function<Pair<String, AdLoadState>, Pair<String, AdLoadState>>{


    override fun apply(t: Pair<String, AdLoadState>): Pair<String, AdLoadState> {

        return recordReceivedAd(t)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun recordReceivedAd(result: Pair<String, AdLoadState>):Pair<String, AdLoadState>{
        Log.d("MainActivity", "Inter - received ad")
        InterstitialAdLoader.showAd(result.first)
        // The time is taken after showAd returns, in milliseconds since the epoch, so the stored
        // value marks this display.
        AppPreferences.lastLaunchInterDisplayed = System.currentTimeMillis()
        return result
    }
}
