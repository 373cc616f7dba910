/*
 * Keeps native ads from two networks, keyed by ad unit id, and renders them into a caller's
 * container. loadByOrder walks a list of unit ids as a waterfall: ids starting with "ca" go to the
 * AdMob loader and all others to the Facebook loader, and each request's callback moves on to the
 * remaining ids only on failure. The load listeners put the ad into loadedAds and set the unit's
 * ready state, which callers observe through the shared StateValue objects. showAd later picks the
 * renderer by the stored ad's type, and releaseAd destroys the ad and resets the unit to state 0.
 */
package cymevia.ovpnserver.ads

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import cymevia.ovpnserver.OneApplication
import cymevia.ovpnserver.R
import cymevia.ovpnserver.util.StateValue

object NativeAdLoader {

    /**
     * Unit id to loaded ad, either a UnifiedNativeAd or a Facebook NativeAd; filled only by the
     * load listeners and emptied by releaseAd.
     */
    private val loadedAds = mutableMapOf<String, Any>()
    /**
     * Unit id to the ad last rendered, so the next render of that unit can unregister or destroy
     * it first.
     */
    private val adViews = mutableMapOf<String, Any>()
    /**
     * Ready states use 0, 1 and 2 as documented above getOrCreateReady; entries are created lazily
     * and are never removed, so an observer keeps the same StateValue across reloads.
     */
    private val readyStates = mutableMapOf<String, StateValue<Int>>()
    /**
     * Click hooks per unit, run by both click listeners; their Boolean result is ignored.
     */
    private val handlers = mutableMapOf<String, () -> Boolean>()

    fun putHandler(unitId: String, handler: () -> Boolean) {
        handlers[unitId] = handler
    }

    // 0 - not initialized
    // 1 - success
    // 2 - fail
    fun getOrCreateReady(unitId: String) : StateValue<Int>? {
        // Inserting before reading means the nullable return is in practice always the stored
        // StateValue.
        if (!readyStates.containsKey(unitId))
            readyStates[unitId] = StateValue(0)
        return readyStates[unitId].also {
            Log.d("NativeAdLoader", "AdReadyMap create unitId: $unitId variable: $it")
        }
    }

    fun getReadyState(unitId: String) : StateValue<Int>? {
        if (!readyStates.containsKey(unitId))
            // Same lazy creation as getOrCreateReady, so reading a state for an unknown unit
            // registers it at 0.
            getOrCreateReady(unitId)
        return readyStates[unitId].also {
            Log.d("NativeAdLoader", "AdReadyMap get unitId: $unitId variable: $it")
        }
    }

    fun setReady(unitId: String, state: Int) {
        getReadyState(unitId).also {
            Log.d("NativeAdLoader", "AdReadyMap set unitId: $unitId variable: $it val: $state")
            it?.setValue(state)
        }
    }

    fun showAd(unitId: String, adContainer: ViewGroup) {
        // Dispatches on the runtime type of the stored ad; if nothing is loaded for the unit, the
        // container is left untouched.
        loadedAds[unitId]?.let {
            if(it is UnifiedNativeAd)
                renderAdMobAd(unitId, it, adContainer)
            if(it is NativeAd)
                renderFbAd(unitId, it, adContainer)
        }
    }

    fun releaseAd(unitId: String, adContainer: UnifiedNativeAdView?) {
        loadedAds[unitId]?.let {
            if(it is UnifiedNativeAd) {
                it.destroy()
                // Resetting to 0 lets a later loadByOrder request this unit again, since only
                // state 1 stops it.
                setReady(unitId, 0)
                loadedAds.remove(unitId)
                adViews.remove(unitId)
            }
            if(it is NativeAd) {
                it.unregisterView()
                it.destroy()
                setReady(unitId, 0)
                loadedAds.remove(unitId)
                adViews.remove(unitId)
            }
        }
    }

    fun loadByOrder(unitIds: List<String>) {
        Log.d("NativeAdLoader", "loadByOrder unitIds size = ${unitIds.size} $unitIds")
        if(unitIds.isEmpty()) return
        val id = unitIds[0]
        Log.d("NativeAdLoader", "loadByOrder id = $id")
        // Only state 1 ends the chain here; 0 and 2 both start a request. A request still in
        // flight reads 0, so a second call for the same list starts another request.
        getReadyState(id)?.getValue()?.let {
            Log.d("NativeAdLoader", "loadByOrder id = $id ready = $it")
            if(it == 1) return
        }
        // The callback carries the remaining ids. For example, with ["ca-a", "fb1"], a failure of
        // ca-a calls loadByOrder(["fb1"]); if fb1 also fails, the call gets an empty list and
        // returns.
        val withoutFirst = unitIds.subList(1, unitIds.size)
        if(id.startsWith("ca"))
            loadAdMobNativeAd(id, AdMobLoadCallback(withoutFirst))
        else
            loadFbNativeAd(id, FbLoadCallback(withoutFirst))
    }

    private class AdMobLoadCallback(val unitIds: List<String>): (Int) -> Unit{
        override fun invoke(result: Int) {
            handleResult(result)
        }

        private fun handleResult(result: Int) {
            Log.d("NativeAdLoader", "loadAdMobNativeAd cb result: $result")
            // Only failure (2) advances the waterfall; success (1) ends it.
            if(result == 2)
                loadByOrder(unitIds)
        }
    }

    private class FbLoadCallback(val unitIds: List<String>): (Int) -> Unit{
        override fun invoke(result: Int) {
            handleResult(result)
        }

        private fun handleResult(result: Int) {
            Log.d("NativeAdLoader", "loadFBNativeAd cb result: $result")
            if(result == 2)
                loadByOrder(unitIds)
        }
    }

    /**
     * The ad is passed in because the listener methods only receive the base Ad type, while
     * loadedAds and renderFbAd need the concrete NativeAd.
     */
    private class FbNativeAdListener(
        private val unitId: String,
        private val callback: ((Int) -> Unit)?,
        private val nativeAd: NativeAd
    ) :
        NativeAdListener {

        override fun onMediaDownloaded(ad: Ad?) {
            Log.d("NativeAdLoader", "NativeAdLoader2: onMediaDownloaded")
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            // Ad error callback
            Log.d("NativeAdLoader", "NativeAdLoader2: onError")
            // Failure is published before the callback runs, so observers see 2 even while the
            // next unit in the waterfall is being requested.
            setReady(unitId, 2)
            callback?.invoke(2)
        }

        override fun onAdLoaded(ad: Ad?) {
            // Ad loaded callback
            Log.d("NativeAdLoader", "NativeAdLoader2: onAdLoaded")
            // The ad is stored before the state changes to 1, so an observer reacting to 1 can
            // call showAd and find it.
            loadedAds[unitId] = nativeAd
            setReady(unitId, 1)
            callback?.invoke(1)
        }

        override fun onAdClicked(ad: Ad?) {
            // Ad clicked callback
            Log.d("NativeAdLoader", "NativeAdLoader2: onAdClicked")
            handlers[unitId]?.also {
                it()
            }
        }

        override fun onLoggingImpression(ad: Ad?) {
            // Ad impression logged callback
            Log.d("NativeAdLoader", "NativeAdLoader2: onLoggingImpression")
        }
    }

    private class AdMobLoadedListener(
        private val unitId: String,
        private val callback: ((Int) -> Unit)?
    ) :
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
            Log.d("NativeAdLoader", "ad loaded $unifiedNativeAd")
            loadedAds[unitId] = unifiedNativeAd
            setReady(unitId, 1)
            callback?.invoke(1)
        }

    }

    private class AdMobAdListener(
        private val unitId: String,
        private val callback: ((Int) -> Unit)?
    ) :
        com.google.android.gms.ads.AdListener() {
        override fun onAdClicked() {
            handlers[unitId]?.also {
                it()
            }
        }

        /**
         * The error code is not kept; every failure maps to state 2 and the same callback as a
         * Facebook error.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            setReady(unitId, 2)
            callback?.invoke(2)
        }
    }

    fun loadFbNativeAd(unitId: String, callback: ((Int) -> Unit)?) {
        Log.d("NativeAdLoader", "loadFBNativeAd unitId $unitId")
        // The ad is built on the application context, so it does not hold an Activity.
        val nativeAd = NativeAd(OneApplication.instance, unitId)
        // The listener is attached before loadAd so that the load result reaches it.
        nativeAd.setAdListener(FbNativeAdListener(unitId, callback, nativeAd))

        // Initiate a request to load an ad.
        nativeAd.loadAd()
    }

    fun loadAdMobNativeAd(unitId: String, callback: ((Int) -> Unit)?) {
        Log.d("NativeAdLoader", "loadAdMobNativeAd unitId $unitId")
        val builder = com.google.android.gms.ads.AdLoader.Builder(OneApplication.instance, unitId)
        // The same callback goes to the loaded listener (success, 1) and the ad listener (failure,
        // 2), so exactly one of the two paths reports per request.
        builder.forUnifiedNativeAd(AdMobLoadedListener(unitId, callback))

        // Video assets in the native ad start muted.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(AdMobAdListener(unitId, callback)).build()
        Log.d("NativeAdLoader", "load for $unitId build")
        adLoader.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
    }

    private fun renderFbAd(unitId: String, nativeAd: NativeAd, adContainer: ViewGroup) {
        (adViews[unitId]).also {
            // Unregisters the Facebook ad previously rendered for this unit before the new one
            // takes its slot in adViews.
            if(it is NativeAd)
                it.unregisterView()
        }
        adViews[unitId] = nativeAd

        // Inflated with no parent, so the view takes its layout params from adContainer when it is
        // added at the end.
        val adView = LayoutInflater.from(adContainer.context)
            .inflate(R.layout.native_fb_adview, null) as NativeAdLayout

        // The tag marks this inflated view so the next render into the same container can find and
        // remove it, leaving one Facebook ad view there.
        adView.tag = "fb_dynamic_view"

        // fix multiple add previous
        val oldAdView = adContainer.findViewWithTag<NativeAdLayout?>("fb_dynamic_view")
        adContainer.removeView(oldAdView)

        val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val mediaView = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)

        adView.setVisibility(View.VISIBLE)

        // Set the Text.
        nativeAdTitle.text = nativeAd.getAdvertiserName()
        nativeAdSponsoredLabel.text = nativeAd.getSponsoredTranslation()
        nativeAdSocialContext.text = nativeAd.getAdSocialContext()
        nativeAdBody.text = nativeAd.getAdBodyText()
        nativeAdCallToAction.text = nativeAd.getAdCallToAction()

        mediaView.getMediaWidth()
        mediaView.getMediaHeight()
        mediaView.setListener(MediaLoggingListener())

        val mediaViewListener = AspectRatioLayoutListener(mediaView)

        // Add the AdChoicesView
        adChoicesContainer.removeAllViews()
        // The choices view is rebuilt for the current ad on every render.
        adChoicesContainer.addView(AdChoicesView(nativeAdTitle.context, nativeAd))

        // Only the call-to-action, social context and body respond to clicks; the title and
        // sponsored label do not.
        nativeAd.registerViewForInteraction(
            adView,
            mediaView,
            nativeAdIcon,
            listOf(nativeAdCallToAction, nativeAdSocialContext, nativeAdBody)
        )

        // The height is adjusted after layout, once both the media size and the view's width are
        // known.
        mediaView.viewTreeObserver.addOnGlobalLayoutListener(mediaViewListener)
        adContainer.addView(adView)
    }

    private fun renderAdMobAd(
        unitId: String,
        nativeAd: UnifiedNativeAd,
        adContainer: ViewGroup
    ) {
        (adViews[unitId]).also {
            // Destroys the AdMob ad previously rendered for this unit before the slot is reused.
            if(it is UnifiedNativeAd)
                it.destroy()
        }

        adViews[unitId] = nativeAd

        // Inflated from the application context rather than the container's, also with no parent.
        val adView = LayoutInflater.from(OneApplication.instance)
            .inflate(R.layout.unified_adview, null) as UnifiedNativeAdView

        adView.tag = "admob_dynamic_view"

        // fix multiple add previous
        val oldAdView = adContainer.findViewWithTag<UnifiedNativeAdView?>("admob_dynamic_view")
        adContainer.removeView(oldAdView)

        // Each asset view is registered with the ad view so the SDK can track it; the null checks
        // below rely on the layout providing every one of these ids.
        adView.setMediaView(adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media))
        adView.setHeadlineView(adView.findViewById<TextView>(R.id.ad_headline))
        adView.setBodyView(adView.findViewById<TextView>(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById<Button>(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById<ImageView>(R.id.ad_app_icon))
        adView.setPriceView(adView.findViewById<TextView>(R.id.ad_price))
        adView.setStarRatingView(adView.findViewById<RatingBar>(R.id.ad_stars))
        adView.setStoreView(adView.findViewById<TextView>(R.id.ad_store))
        adView.setAdvertiserView(adView.findViewById<TextView>(R.id.ad_advertiser))

        // Headline is always visible
        (adView.getHeadlineView() as TextView?)!!.setText(nativeAd.getHeadline())

        // Missing optional text assets use INVISIBLE, which keeps their space, so the layout does
        // not shift between ads.
        if (nativeAd.getBody() == null) {
            adView.getBodyView()!!.visibility = View.INVISIBLE
        } else {
            adView.getBodyView()!!.visibility = View.VISIBLE
            (adView.getBodyView() as TextView?)!!.text = nativeAd.getBody()
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView()!!.visibility = View.INVISIBLE
        } else {
            adView.getCallToActionView()!!.visibility = View.VISIBLE
            (adView.getCallToActionView() as Button?)!!.setText(nativeAd.getCallToAction())
        }

        if (nativeAd.getIcon() == null) {
            // The icon uses GONE instead, so an ad without an icon collapses that slot.
            adView.getIconView()!!.visibility = View.GONE
        } else {
            (adView.getIconView() as ImageView?)!!.setImageDrawable(
                nativeAd.getIcon()!!.getDrawable()
            )
            adView.getIconView()!!.visibility = View.VISIBLE
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView()!!.visibility = View.INVISIBLE
        } else {
            adView.getPriceView()!!.visibility = View.VISIBLE
            (adView.getPriceView() as TextView?)!!.text = nativeAd.getPrice()
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView()!!.visibility = View.INVISIBLE
        } else {
            adView.getStoreView()!!.visibility = View.VISIBLE
            (adView.getStoreView() as TextView?)!!.text = nativeAd.getStore()
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView()!!.visibility = View.INVISIBLE
        } else {
            (adView.getStarRatingView() as RatingBar?)!!.rating =
                nativeAd.getStarRating()!!.toFloat()
            adView.getStarRatingView()!!.visibility = View.VISIBLE
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView()!!.visibility = View.INVISIBLE
        } else {
            (adView.getAdvertiserView() as TextView?)!!.text = nativeAd.getAdvertiser()
            adView.getAdvertiserView()!!.visibility = View.VISIBLE
        }

        // end populate ad
        adView.setNativeAd(nativeAd)

        // setNativeAd runs after all assets are filled and registered, and only then is the view
        // attached to the container.
        adContainer.addView(adView)
    }

    private class MediaLoggingListener : MediaViewListener {
        override fun onVolumeChange(mediaView: MediaView?, volume: Float) {}
        override fun onPause(mediaView: MediaView?) {}
        override fun onPlay(mediaView: MediaView?) {}
        /**
         * Only completion is logged. The division is floating point, so a height of 0 yields
         * Infinity or NaN rather than an exception.
         */
        override fun onComplete(mediaView: MediaView?) {
            if (mediaView != null) {
                val mediaWidth = mediaView.mediaWidth
                val mediaHeight = mediaView.mediaHeight
                val aspectRatio = (mediaWidth.toFloat() / mediaHeight.toFloat())
                Log.d("NativeAdLoader", "media view aspect = $aspectRatio")
            }
        }

        override fun onEnterFullscreen(mediaView: MediaView?) {}
        override fun onExitFullscreen(mediaView: MediaView?) {}
        override fun onFullscreenBackground(mediaView: MediaView?) {}
        override fun onFullscreenForeground(mediaView: MediaView?) {}
    }

    /**
     * Adjusts the height of the MediaView based on the aspect ratio of the ad content
     * and the width of the MediaView.
     */
    private class AspectRatioLayoutListener(private val mediaView: MediaView) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The height is view width divided by the media aspect ratio. For example, 1200x628 media
         * in a 1080-wide view gives an aspect of about 1.911 and a height of about 565. Portrait
         * 720x1280 media would give 1920, which is above 900, so the height falls back to the
         * width, 1080, making the view square. Until the media width is above 0, the listener
         * stays attached and retries on the next layout pass. Once it is known, the listener is
         * removed even if the view's own width is still 0, in which case no height is set.
         */
        override fun onGlobalLayout() {
            val mediaWidth = mediaView.mediaWidth
            val mediaHeight = mediaView.mediaHeight
            val aspectRatio = (mediaWidth.toFloat() / mediaHeight.toFloat())
            var width = mediaView.width.toDouble()
            var height = (1.0 / aspectRatio) * width
            if (height > 900) {
                height = 1.0 * width
            }
            if (mediaWidth > 0) {
                // Remove the listener once the media size is known
                mediaView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (height > 0) {
                    val lp = mediaView.layoutParams
                    lp.height = height.toInt()
                    mediaView.layoutParams = lp
                }
            }
            Log.d("NativeAdLoader", "media view aspect = $aspectRatio")
        }
    }
}
