/*
 * Shows a summary after a disconnect: the region, the elapsed time and the traffic, plus native
 * ads and a one-time rating prompt. Session figures come from static fields in the companion
 * object, which this class only reads, and the region comes from AppPreferences.activeCountryCode.
 * onCreate fills in the figures and starts the AdMob placement chain. It then loads either a
 * round-robin native ad or an in-house ad, depending on a Remote Config flag. All ad subscriptions
 * share one CompositeDisposable, which onDestroy disposes before releasing the placements and
 * detaching the current ad.
 */
package cymevia.ovpnserver.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.Locale
import kotlinx.android.synthetic.main.activity_disconnect_info.*
import cymevia.internalad.InternalAdInflater
import cymevia.ovpnserver.OneApplication
import cymevia.ovpnserver.R
import cymevia.ovpnserver.ads.AdEvent
import cymevia.ovpnserver.ads.AdLoader
import cymevia.ovpnserver.ads.AdUnitIds
import cymevia.ovpnserver.ads.AdLoadState
import cymevia.ovpnserver.ads.NativeAdLoader
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.config.RemoteConfig
import cymevia.ovpnserver.servers.CountryInfo
import cymevia.ovpnserver.util.addTo
import cymevia.ovpnserver.util.openStoreLink

class DisconnectInfoActivity : AppCompatActivity() {

    companion object Launcher {
        /**
         * Byte counters read by start and updateConnectionInfo; this class never writes them.
         */
        var downloadBytes: Long = 0
        var uploadBytes: Long = 0
        /**
         * Defaults to the time the companion is first loaded, so without an update the duration is
         * counted from then.
         */
        var connectTime: Long = System.currentTimeMillis()

        // Opens the summary only when some traffic was downloaded
        fun start(activity: Activity, requestCode: Int) {
            // With zero or negative downloads no activity is started, so the caller never gets a
            // result for requestCode.
            if (downloadBytes <= 0) {
                return
            }
            activity.startActivityForResult(Intent(activity, DisconnectInfoActivity::class.java), requestCode)
        }
    }

    private var currentAd: AdEvent? = null
    /**
     * The same two ids drive loadAdMobBanners and the release in onDestroy.
     */
    private val adPlacements: List<String> = listOf(
        AdUnitIds.admobNativeId,
        AdUnitIds.facebookInterstitialId
    )
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_disconnect_info)
        setSupportActionBar(findViewById(R.id.toolbar))
        setTitle(R.string.disconnect_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        updateConnectionInfo()

        loadAdMobBanners()
        // Even with the flag on, the internal ad is still used as a fallback if the round-robin
        // loader errors.
        if (RemoteConfig.isFbBannerEnabled)
            tryLoadUpperFbBanner()
        else
            loadInternalAd()
    }
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // release ads
        adPlacements.forEach { NativeAdLoader.releaseAd(it, null) }
        // Detaches whatever ad tryLoadUpperFbBanner attached and drops the reference.
        setCurrentAd(null)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, but the preference flag set inside limits the dialog to a single
        // showing.
        showRatingDialogIfNeeded()
    }

    override fun onBackPressed() {
        // RESULT_OK is set here, so leaving by back or by the up arrow both return it to the
        // caller.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setCurrentAd(ad: AdEvent?) {
        // The old ad is detached before the field is replaced; otherwise it would stay bound to
        // interalAdView with no reference left to remove it.
        currentAd?.detachFrom(interalAdView)
        currentAd = ad

    }

    private fun updateConnectionInfo() {
        val currentCountryCode = AppPreferences.activeCountryCode
        region_flag2.setImageResource(CountryInfo.flagResource(currentCountryCode))
        try {
            // If localeFor throws for the stored code, the label falls back to "All".
            this.connected_region.text =
                    CountryInfo.localeFor(currentCountryCode).getDisplayCountry(Locale.getDefault())
        } catch (e: Exception) { this.connected_region.text = "All" }

        // set connection time
        val diff = (System.currentTimeMillis() - connectTime) / 1000
        // Whole seconds are split into hours, minutes and seconds, e.g. diff 3725 gives h = 1, m =
        // (3725 - 3600) / 60 = 2, s = 125 - 120 = 5.
        val h = diff / 3600
        val m = (diff - 3600 * h) / 60
        val s = (diff - 3600 * h) - 60 * m
         this.duration_hr.text = "" + h
         this.duration_min.text = "" + m
         this.duration_sec.text = "" + s

        // Integer division gives whole kilobytes, truncated, e.g. 2047 bytes shows 1.
        this.trans_download.text = "" + (downloadBytes / 1024)
        this.trans_upload.text = "" + (uploadBytes / 1024)
    }

    private fun tryLoadUpperFbBanner() {
        // Only the first event whose state is loaded is used; take(1) completes the stream after
        // it, so later loads are ignored.
        AdLoader
            .roundRobinLoader(this, AdUnitIds.nativeUnitIds)
            .filter { it.state == AdLoadState.loaded }
            .take(1)
            .subscribeBy(
                onError = {
                    Log.e("DisconnectInfoActivity", "tryLoadUpperFBBanner $it")
                    loadInternalAd()

                },
                onNext = {
                    Log.e("DisconnectInfoActivity", "tryLoadUpperFBBanner got ad $it")
                    setCurrentAd(it)
                    it.attachTo(interalAdView).run {
                        // The container is made visible only after the ad has been attached.
                        interalAdView.visibility = View.VISIBLE
                    }

                }
            ).addTo(disposables)
    }

    private fun loadInternalAd() {
        // When inflate returns null, nothing is added and no impression is logged.
        InternalAdInflater.inflate(this, RemoteConfig.internalPackage).let { ad ->
           ad?.let {
               interalAdView.addView(ad)
               val b = Bundle()
               b.putString("pkg", ad.getPackageName())
               FirebaseAnalytics.getInstance(this).logEvent("internal_ad_impress", b)

               // The click event name ends with the package, so each package gets its own event;
               // the bundle repeats it under "pkg".
               ad.onAdClickHandler = { pkg ->
                   openStoreLink(pkg, "onevpnserver_disconnect")
                   val bb = Bundle()
                   bb.putString("pkg", pkg)
                   FirebaseAnalytics.getInstance(this).logEvent("internal_ad_click_$pkg", bb)
               }
           }
        }

    }

    private fun loadAdMobBanners() {
        AdMobAdView.run {
            visibility = View.VISIBLE
            // Each placement becomes a stream of (placement, state) pairs built from its ready
            // state.
            val builders = adPlacements.map { placement ->
                val readyState = NativeAdLoader.getReadyState(placement)
                Log.d("DisconnectInfoActivity", "Mapped variable = $placement $readyState ")
                readyState?.asObservable()?.map { state ->
                    Log.d("DisconnectInfoActivity", "Mapped ad ready observable $placement $state")
                    return@map Pair(placement, state)
                }

            }
            // Pairs from all placements are merged and handled on the main thread, since showAd
            // works with the view.
            Observable.merge(builders)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { p ->
                    Log.d("DisconnectInfoActivity", "filter ad ready observable ${p.first} ${p.second}")
                    // Only state 1 passes, and take(1) means at most one placement is shown:
                    // whichever reaches that state first.
                    return@filter p.second == 1
                }.take(1)
                .map { result ->
                    visibility = View.VISIBLE
                    NativeAdLoader.showAd(result.first, this)
                    return@map result
                }
                .subscribeBy(
                    onError = {
                        Log.d("DisconnectInfoActivity", "onError $it")
                    },
                    onNext = {}
                )
                .addTo(disposables)
            // Loading is started after the subscription is set up, so the merged stream is already
            // listening when loading begins.
            NativeAdLoader.loadByOrder(adPlacements)
        }
    }

    private fun showRatingDialogIfNeeded() {
        // Once the flag is true, no dialog is built.
        if (AppPreferences.isRatingPromoted) {
            return
        }

        RatingDialog.Builder(this@DisconnectInfoActivity)
            .threshold(4f)
            .onRatingBarFormSumbit { feedback ->
                val bundle = Bundle()
                // The submitted feedback text is logged under "suggestion" in a "feedback" event.
                bundle.putString("suggestion", feedback)
                FirebaseAnalytics.getInstance(OneApplication.instance).logEvent("feedback", bundle)
            }
            .build()
            .show()

        // The flag is set right after show rather than on rating, so a dismissed dialog also
        // counts as shown.
        AppPreferences.isRatingPromoted = true
    }
 }
