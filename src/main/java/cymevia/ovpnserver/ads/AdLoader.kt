/*
 * Wraps banner loading in an Rx Observable that tries unit ids one at a time and stops at the
 * first one that fills. Nothing loads until subscription, when loadFrom starts at index 0. Each
 * failure callback calls loadFrom again with the next index, so the retries chain through the SDK
 * listeners rather than a loop.
 */
package cymevia.ovpnserver.ads

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object AdLoader {

    /**
     * Loads a banner for each unit id in turn until one fills, emitting preparing, failed and
     * loaded events; ids starting with "ca" are AdMob's, the others Audience Network's, as in
     * NativeAdLoader. Fails when no id fills.
     */
    fun roundRobinLoader(context: Context, unitIds: List<String>): Observable<AdEvent> =
        Observable.create { emitter -> loadFrom(context, unitIds, 0, emitter) }

    private fun loadFrom(context: Context, unitIds: List<String>, index: Int, emitter: ObservableEmitter<AdEvent>) {
        // A disposed subscriber ends the chain, so no further requests are made.
        if (emitter.isDisposed) return
        // Reached when every id failed, or at once for an empty list, which errors without
        // emitting any event.
        if (index >= unitIds.size) {
            emitter.tryOnError(Error("No banner loaded"))
            return
        }
        val unitId = unitIds[index]
        emitter.onNext(AdEvent(AdLoadState.preparing))
        // With ids ["x", "ca-y"] and "x" failing, the events are preparing, failed, preparing,
        // loaded, then completion.
        val loaded = { view: android.view.View ->
            emitter.onNext(AdEvent(AdLoadState.loaded, view))
            emitter.onComplete()
        }
        // The failure is emitted before the next id's preparing event.
        val failed = {
            emitter.onNext(AdEvent(AdLoadState.failed))
            loadFrom(context, unitIds, index + 1, emitter)
        }
        if (unitId.startsWith("ca")) {
            val banner = AdView(context)
            banner.setAdUnitId(unitId)
            banner.setAdListener(object : AdListener() {
                override fun onAdLoaded() = loaded(banner)
                override fun onAdFailedToLoad(errorCode: Int) = failed()
            })
            banner.loadAd(AdRequest.Builder().build())
        } else {
            val banner = com.facebook.ads.AdView(context, unitId)
            banner.setAdListener(object : com.facebook.ads.AdListener {
                override fun onAdLoaded(ad: Ad?) = loaded(banner)
                override fun onError(ad: Ad?, adError: AdError?) = failed()
                // These two are required by the Audience Network listener interface; clicks and
                // impressions produce no events.
                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}
            })
            banner.loadAd()
        }
    }
}
