/*
 * Runs a full-screen splash overlay that shows either an in-house promo or the first network ad to
 * become ready, and then removes itself. show() creates the subscription container and starts the
 * progress bar. showAds() then picks the promo path or the network path, which loads ads and runs
 * a twelve-second countdown at the same time. hide() plays a circular reveal (or goes straight to
 * GONE), releases the three ad units, removes ad views added at runtime and disposes every
 * subscription. Call show() before showAds(), because subscriptions made earlier go into a
 * throwaway container that hide() never disposes.
 */
package cymevia.ovpnserver.ui.widgets

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikepenz.iconics.view.IconicsImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import cymevia.ovpnserver.OneApplication
import cymevia.ovpnserver.R
import cymevia.ovpnserver.ads.AdUnitIds
import cymevia.ovpnserver.ads.NativeAdLoader
import cymevia.ovpnserver.ads.PromoAdProvider
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.config.RemoteConfig
import cymevia.ovpnserver.util.addTo
import cymevia.ovpnserver.util.isInstalledOverDay
import cymevia.ovpnserver.util.isNeverUpdated
import cymevia.ovpnserver.util.toDateNumber

class SplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Infinite progress-bar animation created in setupViews; show() restarts it and hide() cancels
     * it.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Holds the ad-ready and countdown subscriptions from show() until hide(), which disposes it
     * and sets it back to null.
     */
    private var adDisposables: CompositeDisposable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // setupViews looks up child views, so it can only run once inflation has finished.
        setupViews()
    }

    fun show() {
        // A new container is needed on every show(), because hide() disposed the previous one and
        // a disposed container disposes anything added to it later.
        adDisposables = CompositeDisposable()
        animator?.start()
        visibility = View.VISIBLE
    }

    fun hide() {
        animator?.cancel()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The circle shrinks toward a point 30 px in from the right edge and 30 px down
                // from the top; if the reveal throws, the view is simply hidden at once.
                revealView(this, width - 30, 30)
            } catch (e: Throwable) {
                visibility = View.GONE
            }
        } else {
            visibility = View.GONE
        }

        // Releases the same three units that loadAds requests, whichever one was actually shown.
        arrayOf(AdUnitIds.admobRewardedId, AdUnitIds.admobInterstitialId, AdUnitIds.facebookNativeBannerId).forEach { NativeAdLoader.releaseAd(it, null) }

        try {
            // When no child carries this tag, the null result fails the cast, and the catch below
            // absorbs it.
            val adView = findViewById<ConstraintLayout>(R.id.AdMobAdView).findViewWithTag<View>("fb_dynamic_view") as ViewGroup
            findViewById<ConstraintLayout>(R.id.AdMobAdView).removeView(adView)
        } catch (e: Throwable) {
            // no dynamic ad view attached
        }
 
        try {
            val adView = findViewById<ConstraintLayout>(R.id.AdMobAdView).findViewWithTag<UnifiedNativeAdView>("admob_dynamic_view")
            findViewById<ConstraintLayout>(R.id.AdMobAdView).removeView(adView)
        } catch (e: Throwable) {
            // no dynamic ad view attached
        }
        // Disposing stops the countdown and the ready-state stream, so neither can call hide()
        // again after the splash is gone.
        adDisposables?.dispose()
        adDisposables = null

        findViewById<ConstraintLayout>(R.id.inhouse_ad_view).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.AdMobAdView).visibility = View.GONE
    }

    fun showAds() {
        // The promo path skips the countdown; the network path loads ads and starts the countdown
        // together.
        if (PromoAdProvider.loadPromoAd() != null) {
            showInHouseAd()
        } else {
            loadAds()
            startCountdown()
        }
        // This timestamp feeds the once-per-day check in canShowSplash.
        AppPreferences.lastSplashDisplayed = System.currentTimeMillis()
        FirebaseAnalytics.getInstance(OneApplication.instance).logEvent("splash_impress", Bundle())
    }

    private fun showInHouseAd() {
        // The promo is fetched again here rather than reused from showAds; if this call returns
        // null, the splash hides instead.
        PromoAdProvider.loadPromoAd()?.let { ad ->
            findViewById<ConstraintLayout>(R.id.inhouse_ad_view).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AdMobAdView).visibility = View.GONE
            findViewById<TextView>(R.id.inHouseTitle).text = ad.title
            findViewById<TextView>(R.id.inHouseDescription).text = ad.description
            Glide.with(context).load(ad.cover).into(findViewById<ImageView>(R.id.inHouseCover))

            // The cover and the button do the same thing: log the click, open the store page for
            // the promo package in a new task, then hide.
            findViewById<ImageView>(R.id.inHouseCover).setOnClickListener {
                FirebaseAnalytics.getInstance(OneApplication.instance).logEvent("inhouse_click_${ad.id}", Bundle())
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${ad.pkg}&referrer=utm_source%3Dovpnserver_splash"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                hide()
            }

            findViewById<Button>(R.id.inHouseCall_to_action).setOnClickListener {
                FirebaseAnalytics.getInstance(OneApplication.instance).logEvent("inhouse_click_${ad.id}", Bundle())
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${ad.pkg}&referrer=utm_source%3Dovpnserver_splash"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                hide()
            }

            // Records the promo id as displayed before logging the impression.
            AppPreferences.markAdDisplayed(ad.id)
            FirebaseAnalytics.getInstance(OneApplication.instance).logEvent("inhouse_impress_${ad.id}", Bundle())
        } ?: hide()
    }

    private fun loadAds() {
        findViewById<ConstraintLayout>(R.id.inhouse_ad_view).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.adLoaingProgressAnimation).visibility = View.VISIBLE
        loadLottieAnimation()
        // This order is handed to loadByOrder at the end of the method.
        val adIds = mutableListOf(AdUnitIds.admobRewardedId, AdUnitIds.facebookNativeBannerId, AdUnitIds.admobInterstitialId)
        for (adId in adIds) {
            // Each unit's handler hides the splash one second after it fires and returns true.
            NativeAdLoader.putHandler(adId) {
                postDelayed({hide()}, 1000)
                true
            }
        }
        // Turns each unit's ready state into a stream of (adId, state) pairs, so the merged stream
        // can tell which unit changed.
        val readyStates = adIds.map { adId ->
            NativeAdLoader.getReadyState(adId)?.asObservable()?.map { result ->
                Log.d("SplashView", "Mapped ad ready observable $result")
                adId to result
            }
        }
        // Show the first ad whose ready state becomes 1
        Observable.merge(readyStates)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    Log.d("SplashView", "filter ad ready observable ${it.first} ${it.second}")
                    // Example: if the interstitial emits 0 and the rewarded unit then emits 1,
                    // only the rewarded pair passes, and take(1) ignores every later emission.
                    it.second == 1
                }
                .take(1)
                .map {
                    // The work happens inside map on the main thread: stop the loading animation,
                    // reveal the ad container and let NativeAdLoader fill it.
                    findViewById<LottieAnimationView>(R.id.adLoaingProgressAnimation).cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.adLoaingProgressAnimation).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.AdMobAdView).visibility = View.VISIBLE
                    NativeAdLoader.showAd(it.first, findViewById<ConstraintLayout>(R.id.AdMobAdView))
                    it
                }.subscribeBy(
                        onError = { e ->

                        },
                        onNext = { data ->

                        }
                )
                .addTo(adDisposables ?: CompositeDisposable())
        // Loading starts only after the merged stream is subscribed.
        NativeAdLoader.loadByOrder(adIds)
    }

    private fun setupViews() {
        startProgressAnimation()

        findViewById<IconicsImageView>(R.id.close_icon).setOnClickListener { hide() }

        // keeps clicks from reaching the views below the splash
        setOnClickListener(NoOpClickListener)
    }

    /**
     * The radius goes from the larger side of the view down to 0 over 400 ms, and the view becomes
     * GONE when the animation ends. The listener is added after start() but still receives the end
     * callback, because the animation advances on later frames.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun revealView(view: View, cx: Int, cy: Int) {
        val anim = ViewAnimationUtils.createCircularReveal(view,
                cx, cy, Math.max(view.width, view.height).toFloat(), 0f)
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = 400
        anim.start()
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })

    }

    private fun startProgressAnimation() {
        // Sweeps progress from 5 to 100 once per second and restarts forever until hide() cancels
        // it.
        animator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBar), "progress", 5, 100)
        animator?.interpolator = AccelerateInterpolator()
        animator?.duration = 1000
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.start()
    }

    private fun loadLottieAnimation() {
        // The composition loads asynchronously, so applying it is posted to the view's message
        // queue.
        LottieCompositionFactory.fromAsset(context, "197-glow-loading.json").addListener { composition: LottieComposition ->
            post {
                findViewById<LottieAnimationView>(R.id.adLoaingProgressAnimation).setComposition(composition)
                findViewById<LottieAnimationView>(R.id.adLoaingProgressAnimation).repeatCount = ValueAnimator.INFINITE
                findViewById<LottieAnimationView>(R.id.adLoaingProgressAnimation).playAnimation()
            }
        }
    }




    private fun startCountdown() {
        findViewById<TextView>(R.id.count_timer).visibility = View.VISIBLE
        // interval emits 0 through 11 at seconds 1 through 12, and map turns these into 12 down to
        // 1. After the twelfth tick (about 12 s) the timer hides and the splash closes, unless
        // hide() already disposed this subscription.
        Observable.interval(1L, TimeUnit.SECONDS)
                .take(12L)
                .map { 12L - it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { l ->
                    findViewById<TextView>(R.id.count_timer).text = "$l"
                }, onComplete = {
                    findViewById<TextView>(R.id.count_timer).visibility = View.GONE
                    hide()
                })
                .addTo(adDisposables ?: CompositeDisposable())
    }

    private object NoOpClickListener : OnClickListener {
        /**
         * Left empty so a click is consumed without any effect.
         */
        override fun onClick(view: View?) {

        }
    }

    companion object {

        /**
         * Returns false when the remote launch-ad flag is on, when a never-updated app has been
         * installed for under a day, when the splash was already shown on today's date number, or
         * when remote config disables it. Example: a lastSplashDisplayed of 0 gives a different
         * date number than now, so that check passes.
         */
        fun canShowSplash(): Boolean {
            if (RemoteConfig.isLaunchAdEnabled) {
                return false
            }
            if (OneApplication.instance.packageManager.isNeverUpdated() && !OneApplication.instance.packageManager.isInstalledOverDay()) {
                Log.i("DebugSplash", "new install rejected")
                return false
            }
            // Compares calendar-day numbers rather than elapsed time, so a splash at 23:59 still
            // allows another at 00:01.
            if (toDateNumber(AppPreferences.lastSplashDisplayed) == toDateNumber(System.currentTimeMillis())) {
                Log.i("DebugSplash", "time interval rejected")
                return false
            }

            if (RemoteConfig.isSplashDisabled) {
                Log.i("DebugSplash", "remote config rejected")
                return false
            }
            return true
        }

    }

}
