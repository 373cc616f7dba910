package cymevia.ovpnserver.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import cymevia.ovpnserver.util.StateValue

/**
 * Interstitials by unit id, each with the state of its load.
 */
object InterstitialAdLoader {

    private val states = mutableMapOf<String, StateValue<AdLoadState>>()
    private val ads = mutableMapOf<String, InterstitialAd>()

    /**
     * Null until the unit is preloaded.
     */
    fun stateOf(unitId: String): StateValue<AdLoadState>? = states[unitId]

    /**
     * Loads each unit that holds no loaded or loading ad.
     */
    fun preload(context: Context, unitIds: List<String>) {
        for (unitId in unitIds) {
            val state = states.getOrPut(unitId) { StateValue(AdLoadState.failed) }
            if (state.getValue() == AdLoadState.loaded || state.getValue() == AdLoadState.preparing) continue
            state.setValue(AdLoadState.preparing)
            val ad = InterstitialAd(context.applicationContext)
            ad.setAdUnitId(unitId)
            ad.setAdListener(object : AdListener() {
                override fun onAdLoaded() = state.setValue(AdLoadState.loaded)
                override fun onAdFailedToLoad(errorCode: Int) = state.setValue(AdLoadState.failed)
            })
            ads[unitId] = ad
            ad.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Shows the unit's ad when it is loaded; it is then used.
     */
    fun showAd(unitId: String) {
        val state = states[unitId] ?: return
        if (state.getValue() != AdLoadState.loaded) return
        state.setValue(AdLoadState.used)
        ads.remove(unitId)?.show()
    }

    fun release(unitIds: List<String>) {
        for (unitId in unitIds) {
            ads.remove(unitId)
            states.remove(unitId)
        }
    }
}
