/*
 * Drives the main screen of an OpenVPN client. It lists servers filtered by country, and connects
 * to, switches or disconnects a chosen server through VpnManager. Around those actions it fills
 * banner, native, interstitial and rewarded-video ad slots. onCreate wires everything together:
 * the server list and its listeners, the country picker, the country-filter subscription, the
 * rewarded-video listener, the banner load, the VPN state stream and the ad-provider stream. Most
 * asynchronous work is an RxJava chain that moves to the main thread before touching views and is
 * kept in the shared disposables set, which onDestroy disposes. The VPN state stream writes the
 * connected flag, which the list's tap handler reads to choose between connecting, switching and
 * disconnecting.
 */
package cymevia.ovpnserver.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import cymevia.internalad.InternalAdInflater
import cymevia.ovpnserver.OneApplication
import cymevia.ovpnserver.R
import cymevia.ovpnserver.ads.AdCache
import cymevia.ovpnserver.ads.AdEvent
import cymevia.ovpnserver.ads.AdLoader
import cymevia.ovpnserver.ads.AdUnitIds
import cymevia.ovpnserver.ads.InterstitialAdLoader
import cymevia.ovpnserver.ads.NativeAdLoader
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.config.RemoteConfig
import cymevia.ovpnserver.country.CountryInfo
import cymevia.ovpnserver.country.CountryRegistry
import cymevia.ovpnserver.servers.ServerEntry
import cymevia.ovpnserver.servers.ServerListManager
import cymevia.ovpnserver.ui.country.CountryAdapter
import cymevia.ovpnserver.ui.country.RegionAdapter
import cymevia.ovpnserver.ui.servers.ServerListAdapter
import cymevia.ovpnserver.ui.widgets.ProgressAnimator
import cymevia.ovpnserver.ui.widgets.SplashView
import cymevia.ovpnserver.util.StateValue
import cymevia.ovpnserver.util.addTo
import cymevia.ovpnserver.util.isInstalledOverDay
import cymevia.ovpnserver.util.isNeverUpdated
import cymevia.ovpnserver.util.openStoreLink
import cymevia.ovpnserver.util.shareFile
import cymevia.ovpnserver.util.viewFile
import cymevia.ovpnserver.util.writeProfileFile

import cymevia.netutil.NetworkUtil
import vpn.VpnManager

/**
 * Every view lookup goes through findViewCached, so a view found once is reused on later calls.
 * Activity results with request code 70 carry the VPN permission answer into the connect chain,
 * and code 90 marks the return from DisconnectInfoActivity.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Kept from onCreateOptionsMenu so the VPN state stream can show or hide the disconnect item;
     * until the menu exists it is null and the safe calls skip that update.
     */
    private var menu: Menu? = null

    private lateinit var rewardedVideoAd: RewardedVideoAd
    private lateinit var rewardedListener: RewardedVideoAdListener
    /**
     * Export waiting behind a rewarded video. onRewarded or a failed load runs it and clears it,
     * and each new save or share tap replaces it.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Written only by observeVpnState, and true just while the latest state string is "CONNECTED".
     */
    private var connected = false
    private var dialog: MaterialDialog? = null
    private var progressView: ProgressAnimator? = null
    /**
     * Subscription of the running connect attempt, kept apart from disposables so that a new
     * attempt can cancel only the previous one.
     */
    private var connectDisposable: Disposable? = null
    private var adPending: Boolean = false
    private var bannerAd: AdEvent? = null
    private var serverAdapter = ServerListAdapter()
    private var layoutManager = LinearLayoutManager(this)
    private val disposables = CompositeDisposable()
    /**
     * Native placements in the order NativeAdLoader.loadByOrder receives them; refreshAdPlacements
     * replaces this list before each connect.
     */
    private var adPlacements = listOf(AdUnitIds.admobNativeId, AdUnitIds.facebookNativeId, AdUnitIds.admobNativeBannerId)
    /**
     * Created on the first call to findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Country code shown in the header; each new value also reapplies the server list filter.
     */
    val countryFilter = StateValue(AppPreferences.currentCountryCode)

    private var internalAd: AdEvent? = null
    /**
     * Callback handed over by VpnManager.api.prepareVpn. onActivityResult calls it with whether
     * the VPN permission request came back as RESULT_OK.
     */
    private var vpnPermissionHandler: ((Boolean) -> Int)? = null

    /**
     * The current banner is detached from its container before the field is replaced, so the
     * container and the field stay in step.
     */
    private fun setBannerAd(ad: AdEvent?) {
        this.bannerAd?.detachFrom(findViewCached(R.id.adBannerContainer) as RelativeLayout)
        this.bannerAd = ad
    }

    /**
     * Same swap as setBannerAd, for the native or internal ad slot; passing null only detaches the
     * current ad.
     */
    private fun setInternalAd(ad: AdEvent?) {
        this.internalAd?.detachFrom(findViewCached(R.id.internal_ad_layout) as LinearLayout)
        this.internalAd = ad
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar)



        // SplashView.canShowSplash decides whether the splash appears, and a shown splash also
        // starts its own ads.
        if (SplashView.canShowSplash()) {
            (findViewCached(R.id.splashView) as SplashView).show()
            (findViewCached(R.id.splashView) as SplashView).showAds()
        } else {
            (findViewCached(R.id.splashView) as SplashView).hide()
        }

        // Only the gating checks and the preload run here; the interstitial appears later, from
        // the subscription built inside.
        loadLaunchInterstitial()

        (findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout)
                .isRefreshing = true

        setupCountryPicker()


        // The refresh spinner switched on above is switched off here once the server list arrives.
        // The listener is registered before refresh starts so that the result of that refresh
        // reaches it.
        ServerListManager.getInstance().addListener(ServerListManager.ServerListListener {
            // refresh RecyclerView
            runOnUiThread {
                // A callback may arrive after the activity has begun finishing, and this check
                // keeps it from touching views then.
                if (isFinishing) return@runOnUiThread
                // Reads the saved code rather than countryFilter, so the list follows whichever
                // picker last wrote the preference.
                serverAdapter.setCountryFilter(AppPreferences.currentCountryCode)
                (findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout)
                        .isRefreshing = false
            }
        })


        ServerListManager.getInstance().refresh(false)


        val recyclerView = findViewCached(R.id.server_list) as RecyclerView
        recyclerView.adapter = serverAdapter
        recyclerView.layoutManager = layoutManager

        // Example: connected is true and the tapped row reports isConnected, so the disconnect
        // dialog opens. Connected is true and another row is tapped, so the switch dialog opens.
        // Connected is false, so the connection starts directly whatever the row reports.
        serverAdapter.setOnConnectListener { vpnConfig, config, position, isConnected ->
            when {
                isConnected && connected -> disconnectIfConnected()
                connected -> connectVpnFor(vpnConfig, config, position)
                else -> connectVpn(vpnConfig, config, position)
            }
            // The listener must return an Int, so the lambda ends with 0.
            0
        }
        // Saving defers the export behind a rewarded video. The runnable is stored first, then
        // pickAndLoad starts the ad, and the rewarded listener later runs the runnable, which
        // writes the profile and opens it with viewFile.
        serverAdapter.saveListener = { config ->
            setPendingRunnable(Runnable {
                config.writeProfileFile().let {
                    viewFile(it)
                }
            })
            pickAndLoad()

        }

        // Same deferred flow as saving, except that the written file is passed to shareFile.
        serverAdapter.shareListener = { config ->
            setPendingRunnable(Runnable {
                config.writeProfileFile().let {
                    shareFile(it)
                }
            })
            pickAndLoad()
        }


        (findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout)
                .setOnRefreshListener(MainActivityRefreshListener)


        (findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout)
                .setColorSchemeColors(
                        getColorCompat(R.color.colorPrimary),
                        getColorCompat(R.color.colorPrimaryDark),
                        getColorCompat(R.color.colorAccent))


        (findViewCached(R.id.country_button) as LinearLayout)
                .setOnClickListener {
                    FirebaseAnalytics.getInstance(this).logEvent(
                            "region_picker_click", Bundle()
                    )
                    // The region dialog is the second way to pick a country, beside the horizontal
                    // picker set up in setupCountryPicker.
                    openCountryPicker()
                }

        // Each code from countryFilter updates the header flag and name, reapplies the list filter
        // and stops the spinner that openCountryPicker switched on.
        countryFilter.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = {
                            val country = CountryRegistry.getCountryByCode(it)
                            (findViewCached(R.id.country_image) as CircleImageView).setImageResource(country.getFlagResId())
                            (findViewCached(R.id.text_current_country) as TextView).text = country.getName()
                            serverAdapter.setCountryFilter(AppPreferences.currentCountryCode)
                            (findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout)
                                    .isRefreshing = false
                        })
                .addTo(disposables)

        // Must run before pickAndLoad, onResume or onPause, because those use the lateinit
        // rewardedVideoAd assigned here.
        setupRewardedVideo()
        // When offline, this stops the refresh spinner started above and shows a toast.
        isNetworkAvailable()
        // Besides filling the banner, the result sets adProvider, which observeAdProvider uses to
        // choose what goes in the native slot.
        loadBannerAd()
        observeVpnState()
        observeAdProvider()

    }

    /**
     * The progress bar stays visible until the rewarded listener reports a load or a failure.
     */
    private fun pickAndLoad() {
        (findViewCached(R.id.pBar) as ProgressBar).visibility = View.VISIBLE
        rewardedVideoAd.loadAd(AdUnitIds.admobRewardedVideoId, AdRequest.Builder().build())
    }

    /**
     * Name of the network that filled the banner: "admob", "other", or the empty start value
     * before any banner loads.
     */
    private val adProvider = StateValue("")

    /**
     * Example: "AdMob" lowercases to "admob" and loads native ads. "other" loads the internal ad.
     * The empty start value fails the length check and does nothing.
     */
    private fun observeAdProvider() {
        adProvider.asObservable()
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = {
                            if (it.lowercase() == "admob") {
                                loadNativeAdsNow()
                            } else {
                                if (it.length > 0) {
                                    loadInternalAdIfNeeded()
                                }
                            }
                        })
                .addTo(disposables)
    }

    /**
     * Takes the first native ad that has a view, then stops listening. An error falls back to the
     * internal ad.
     */
    private fun loadNativeAdsNow() {
        AdLoader.roundRobinLoader(this, AdUnitIds.nativeUnitIds)
                .filter { it.adView != null }
                .take(1)
                .subscribeBy(
                        onError = { cb ->
                            Log.e("MainActivity", "it ${cb}")
                            loadInternalAdIfNeeded()
                        },
                        onNext = {
                            Log.e("MainActivity", "onNext load ad $it")
                            setInternalAd(it)
                            it.attachTo(findViewCached(R.id.internal_ad_layout) as LinearLayout)
                            (findViewCached(R.id.internal_ad_layout) as LinearLayout).visibility = View.VISIBLE
                            (findViewCached(R.id.adBannerContainer) as RelativeLayout).visibility = View.VISIBLE
                        })
                .addTo(disposables)
    }

    /**
     * When InternalAdInflater returns null, nothing happens. Otherwise the view is added to the
     * native slot and an impression is logged with its package. A click calls openStoreLink and
     * logs an event whose name ends with the clicked package.
     */
    private fun loadInternalAdIfNeeded() {

        val adView = InternalAdInflater.inflate(this, RemoteConfig.internalPackage, true)


        if (adView != null) {
            (findViewCached(R.id.internal_ad_layout) as LinearLayout).addView(adView)
            (findViewCached(R.id.internal_ad_layout) as LinearLayout).visibility = View.VISIBLE

            val bundle = Bundle()
            bundle.putString( "pkg", adView.getPackageName() )
            FirebaseAnalytics.getInstance(this).logEvent(
                    "internal_ad_impress", bundle
            )


            adView.onAdClickHandler = { pkg ->
                openStoreLink(pkg, "onevpnserver_main")
                val bundle = Bundle().apply {
                    putString("pkg", pkg)
                }
                FirebaseAnalytics.getInstance(this).logEvent(
                        "internal_ad_click_" + pkg,
                        bundle)

            }

        }

    }

    /**
     * Same first-result pattern as loadNativeAdsNow, for the banner container. It runs again after
     * each successful connection, and setBannerAd detaches the earlier banner first.
     */
    private fun loadBannerAd() {
        AdLoader.roundRobinLoader(this, AdUnitIds.bannerUnitIds)
                .filter { it.adView != null }
                .take(1)
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = {
                            Log.e("MainActivity", "onNext load ad $it")
                            if (it.adView is AdView) {
                                // Any banner view that is an AdView counts as admob; every other
                                // view type is reported as "other".
                                adProvider.setValue("admob")
                            } else {
                                adProvider.setValue("other")
                            }
                            setBannerAd(it)
                            it.attachTo(findViewCached(R.id.adBannerContainer) as RelativeLayout)
                            (findViewCached(R.id.adBannerContainer) as RelativeLayout).visibility = View.VISIBLE
                        })
                .addTo(disposables)
    }


    /**
     * The gates run in order: the remote flag, the new-install check, then the once-a-day limit.
     * Only then are interstitials preloaded, and the first one accepted by
     * MainActivityLaunchInterFilter goes to MainActivityLaunchInterShower after a 1.5-second
     * delay.
     */
    private fun loadLaunchInterstitial() {
        Log.d("MainActivity", "loadLaunchInterAd")
        if (!RemoteConfig.isLaunchAdEnabled) {
            return
        }

        val packageManager = OneApplication.instance.packageManager
        // Returns early only when isNeverUpdated is true and isInstalledOverDay is false; an app
        // that has been updated passes whatever its install age.
        if (packageManager.isNeverUpdated()) {
            if (!packageManager.isInstalledOverDay()) {
                Log.i("DebugSplash", "new install rejected")
                return
            }
        }

        // at most one launch interstitial per day
        if (System.currentTimeMillis() - AppPreferences.lastLaunchInterDisplayed < 86400000) {
            // Example: a display one hour ago gives 3,600,000 ms, which is below the 86,400,000 ms
            // in 24 hours, so this returns.
            return
        }

        InterstitialAdLoader.preload(this, AdUnitIds.interstitialUnitIds)
        // Builds one stream per placement, each tagged with its id. They are merged so the first
        // placement to pass the filter wins, and take(1) ends the chain after it.
        Observable.merge(AdUnitIds.interstitialUnitIds.map { placementId ->
            InterstitialAdLoader.stateOf(placementId)?.asObservable()?.map { Pair(placementId, it) }
        })
                .observeOn(Schedulers.computation())
                .filter(MainActivityLaunchInterFilter)
                .take(1)
                .delay(1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(MainActivityLaunchInterShower)
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { })
                .addTo(disposables)
    }

    /**
     * Scrolling the picker sets the list filter and saves the code, but countryFilter is left
     * alone, so the header keeps its earlier country.
     */
    private fun setupCountryPicker() {
        val pickerAdapter = CountryAdapter()
        // The picker starts at the saved country so that it and the list agree on launch.
        val position = CountryRegistry.findIndexByCode(AppPreferences.currentCountryCode)
        val picker = findViewCached(R.id.country_picker) as DiscreteScrollView
        picker.adapter = pickerAdapter
        picker.setItemTransitionTimeMillis(100)
        picker.setItemTransformer(ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build())
        picker.scrollToPosition(position)
        picker.addOnItemChangedListener(DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> { _, adapterPosition ->
            val code = CountryRegistry.getCountries()[adapterPosition].getCode()
            serverAdapter.setCountryFilter(code)
            AppPreferences.currentCountryCode = code
        })
    }

    /**
     * Each status update from MainActivityStatusObserver becomes a list position, the entry to
     * highlight and the raw state string. Those values drive the list highlight, the status text
     * and the disconnect menu item.
     */
    private fun observeVpnState() {

        // Observe OpenVPN connection states
        VpnManager.api.bindService(this)
                .flatMap(MainActivityStatusObserver)
                .observeOn(AndroidSchedulers.mainThread())
                .map { state ->
                    com.orhanobut.logger.Logger.d("got state " + state.getUuid() + " " + state.getState() + " ")
                    // Every state other than "CONNECTED", including intermediate connecting
                    // states, sets this to false.
                    connected = state.getState() == "CONNECTED"
                    val profile = ProfileManager.get(this, state.getUuid())
                    // A profile that is not in the adapter gives -1, and the next step then leaves
                    // the list untouched.
                    val index = serverAdapter.findPosition(profile)
                    val config: ServerEntry? = if (index >= 0) serverAdapter.getProfileItem(index) else null
                    // NOPROCESS and EXITING clear the highlight by passing null; any other state
                    // keeps the matching entry highlighted.
                    val current = if (state.getState() != "NOPROCESS" && state.getState() != "EXITING") config else null
                    Triple(index, current, state.getState())
                }
                .map { states ->
                    menu?.findItem(R.id.action_disconnect)?.isVisible = connected
                    // Example: "CONNECTED" for the entry at position 3 gives Triple(3, entry,
                    // "CONNECTED"), so that entry is selected and its localized status is shown.
                    // The menu item above is updated even for an unknown profile.
                    if (states.first >= 0) {
                        serverAdapter.selectedProfile = states.second
                        serverAdapter.statusText = getString(VpnStatus.getLocalizedState(states.third))
                    }
                }
                .subscribeBy(onError = { it.printStackTrace() })
                .addTo(disposables)

    }

    /**
     * Lists every registered country with its server count, most servers first; a code missing
     * from the counts counts as 0. Example: counts US=5 and DE=2 over [DE, JP, US] give US 5, DE
     * 2, JP 0, and sortedWith keeps equal counts in registry order.
     */
    private fun openCountryPicker() {
        val regionAdapter = RegionAdapter()
        val swipeLayout = findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout?
        val regionDialog = MaterialDialog.Builder(this)
                .adapter(regionAdapter, LinearLayoutManager(this))
                .show()
        regionAdapter.setItemClickListener { country: CountryInfo ->
            regionDialog.dismiss()
            swipeLayout?.isRefreshing = true
            // The preference is written before countryFilter emits because the filter subscriber
            // reads the preference, not the emitted code.
            AppPreferences.currentCountryCode = country.getCode()
            countryFilter.setValue(country.getCode())
        }
        val serverCounts = ServerListManager.getInstance().getCountsByCode()
        regionAdapter.setRegions(CountryRegistry.getCountries()
                .map { Pair(it, serverCounts[it.getCode()] ?: 0) }
                .sortedWith(compareByDescending { it.second }))
        regionAdapter.notifyDataSetChanged()
    }

    private fun connectVpn(vpnConfig: ServerEntry, config: String, position: Int) {
        // A running tunnel is stopped and a pending attempt cancelled first, so only one connect
        // chain drives the connecting dialog.
        if (connected) {
            VpnManager.api.disconnect()
        }
        if (connectDisposable != null) {
            connectDisposable?.dispose()
            connectDisposable = null
        }
        AppPreferences.activeCountryCode = vpnConfig.countryShort.uppercase()
        // Reorders the native placements and starts loading them and the interstitials before the
        // dialogs that will show them.
        refreshAdPlacements()

        // prepareVpn calls this block when permission must be asked. The handler is stored and the
        // system intent started with request code 70, and onActivityResult later passes the answer
        // to the handler.
        connectDisposable = VpnManager.api.prepareVpn(this) { handler, intent ->
            vpnPermissionHandler = handler
            startActivityForResult(intent, 70)
            0
        }
                .observeOn(AndroidSchedulers.mainThread())
                .map { result ->
                    showConnectingDialog()
                    // Runs on the main thread because it builds the connecting dialog and
                    // refreshes the list.
                    serverAdapter.notifyDataSetChanged()
                    result
                }
                .observeOn(Schedulers.io())
                .flatMap { result ->
                    if (result) {
                        // A refusal takes the other branch and ends with no item, so startVPN is
                        // never reached.
                        VpnManager.api.bindService(this)
                    } else {
                        Observable.empty<IOpenVPNAPIService>()
                    }
                }
                .observeOn(Schedulers.io())
                .map { service ->
                    service.startVPN(config)
                    // The started service is passed on only so the next step can switch to the
                    // status stream.
                    service
                }
                .observeOn(Schedulers.io())
                .flatMap { VpnManager.api.observeStatus().map { it.getState() } }
                .delay(700L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Every status string reaches this step 700 ms late. "CONNECTED" ends the
                    // attempt, and any other state becomes the dialog's status text.
                    Log.i("CONNECT_STATE", "state = $it")
                    if (it == "CONNECTED") {
                        adPending = true
                        // The attempt disposes itself once connected, so later status updates only
                        // go through observeVpnState.
                        connectDisposable?.dispose()
                        connectDisposable = null
                        // Lets the progress animation finish. Its callback dismisses the dialog
                        // and then waits for an interstitial through onProgressFinished.
                        toggleProgressBar(true)
                        loadBannerAd()
                        // The connection start time is kept in a static field of
                        // DisconnectInfoActivity.
                        DisconnectInfoActivity.connectTime = System.currentTimeMillis()
                    } else {
                        updateStatusText(it)
                    }
                    it
                }
                .subscribeBy(
                        onError = {
                            Log.i("Result", " onError $it")
                            Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                            toggleProgressBar()
                        },
                        onNext = { })
    }

    /**
     * Switch dialog, shown while another server is connected. The positive button reloads native
     * ads and calls connectVpn. The negative button releases every placement and reloads them. The
     * ad subscription is disposed by either button or by a dismiss.
     */
    private fun connectVpnFor(vpnConfig: ServerEntry, config: String, position: Int) {
        val dialogDisposables = CompositeDisposable()
        val switchDialog = MaterialDialog.Builder(this)
                .title(R.string.switching_vpn_title)
                .customView(R.layout.layout_admob_native_disconnect_dialog, true)
                .negativeText(R.string.disconnect_dialog_no)
                .positiveText(R.string.switching_dialog_yes)
                .onPositive { materialDialog, _ ->
                    NativeAdLoader.loadByOrder(adPlacements)
                    // Clears the dismiss listener so that closing the dialog does not repeat the
                    // disposal done two lines below.
                    materialDialog.setOnDismissListener(null)
                    connectVpn(vpnConfig, config, position)
                    dialogDisposables.dispose()
                }
                .dismissListener { dialogDisposables.dispose() }
                .onNegative { materialDialog, _ ->
                    for (placementId in adPlacements) {
                        NativeAdLoader.releaseAd(placementId, null)
                    }
                    NativeAdLoader.loadByOrder(adPlacements)
                    materialDialog.setOnDismissListener(null)
                    dialogDisposables.dispose()
                }
                .build()
        // Makes the description line of the shared dialog layout visible; showDisconnectDialog
        // leaves it untouched.
        switchDialog.customView?.findViewById<TextView>(R.id.dialog_desc)?.visibility = View.VISIBLE
        switchDialog.show()

        // Waits for the first placement whose ready state is above 0, then stops the loading
        // animation and shows that ad in the dialog's adContainer.
        Observable.merge(adPlacements.map { placementId ->
            NativeAdLoader.getReadyState(placementId)?.asObservable()?.map { Pair(placementId, it) }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.second > 0 }
                .take(1)
                .map { result ->
                    (findViewCached(R.id.adLoaingProgressAnimation) as LottieAnimationView).cancelAnimation()
                    (findViewCached(R.id.adLoaingProgressAnimation) as LottieAnimationView).visibility = View.GONE
                    val adContainer = switchDialog.customView?.findViewById<LinearLayout>(R.id.adContainer)
                    if (adContainer != null) {
                        NativeAdLoader.showAd(result.first, adContainer)
                    }
                    result
                }
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { })
                .addTo(dialogDisposables)
    }

    /**
     * The runnable is only stored here; the rewarded listener decides when it runs.
     */
    private fun setPendingRunnable(runnable: Runnable?) {
        pendingRunnable = runnable
    }


    private fun getColorCompat(id: Int): Int {
        return resources.getColor(id)
    }

    /**
     * Taps are ignored while no tunnel is up, so the disconnect dialog appears only while
     * connected.
     */
    private fun disconnectIfConnected() {
        if (connected.not()) {
            return
        }

        showDisconnectDialog()
    }

    /**
     * Disconnect confirmation. The positive button releases every native placement, stops the VPN
     * and starts DisconnectInfoActivity with request code 90, and that result triggers
     * loadAdsAfterDisconnect. The negative button releases and reloads the placements.
     */
    private fun showDisconnectDialog() {
        val dialogDisposables = CompositeDisposable()
        val disconnectDialog = MaterialDialog.Builder(this)
                .title(R.string.disconnect_dialog_ttitle)
                .customView(R.layout.layout_admob_native_disconnect_dialog, true)
                .negativeText(R.string.disconnect_dialog_no)
                .positiveText(R.string.disconnect_dialog_yes)
                .onPositive { materialDialog, _ ->
                    for (placementId in adPlacements) {
                        NativeAdLoader.releaseAd(placementId, null)
                    }
                    materialDialog.setOnDismissListener(null)
                    stopVpnAndDismiss()
                    DisconnectInfoActivity.start(this, 90)
                    dialogDisposables.dispose()
                }
                .dismissListener { dialogDisposables.dispose() }
                .onNegative { materialDialog, _ ->
                    for (placementId in adPlacements) {
                        NativeAdLoader.releaseAd(placementId, null)
                    }
                    NativeAdLoader.loadByOrder(adPlacements)
                    materialDialog.setOnDismissListener(null)
                    dialogDisposables.dispose()
                }
                .build()
        disconnectDialog.show()

        Observable.merge(adPlacements.map { placementId ->
            NativeAdLoader.getReadyState(placementId)?.asObservable()?.map { Pair(placementId, it) }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.second > 0 }
                .take(1)
                .map { result ->
                    (findViewCached(R.id.adLoaingProgressAnimation) as LottieAnimationView).cancelAnimation()
                    (findViewCached(R.id.adLoaingProgressAnimation) as LottieAnimationView).visibility = View.GONE
                    (findViewCached(R.id.AdMobAdView) as ConstraintLayout).visibility = View.VISIBLE
                    // The whole custom view is the ad container here, while the switch dialog uses
                    // its adContainer child.
                    val group = disconnectDialog.customView as? ViewGroup
                    if (group != null) {
                        NativeAdLoader.showAd(result.first, group)
                    }
                    result
                }
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { })
                .addTo(dialogDisposables)
    }

    /**
     * Also dismisses the connecting dialog, so the same call serves that dialog's main button and
     * the disconnect confirmation.
     */
    private fun stopVpnAndDismiss() {
        VpnManager.api.disconnect()
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        VpnManager.api.unbindServices(this)
        // Only these two banner placements are released from AdCache.
        for (placementId in listOf(AdUnitIds.admobBannerId, AdUnitIds.facebookBannerId)) {
            AdCache.releaseAd(placementId)
        }
        // Ends every chain registered with addTo, including the VPN state stream and the
        // interstitial waits.
        disposables.dispose()
        // The connect chain is not in disposables, so it is disposed on its own.
        connectDisposable?.dispose()
        rewardedVideoAd.destroy()
        InterstitialAdLoader.release(AdUnitIds.interstitialUnitIds)

        bannerAd?.detachFrom(findViewCached(R.id.adBannerContainer) as RelativeLayout)
        // Detaches the native or internal ad and clears its field.
        setInternalAd(null)
    }

    override fun onResume() {
        super.onResume()
        // The rewarded-video instance is resumed and paused together with the activity.
        rewardedVideoAd.resume(this)
    }

    override fun onPause() {
        super.onPause()
        rewardedVideoAd.pause(this)
    }

    override fun onBackPressed() {
        // Back first hides a visible splash and is consumed; only once the splash is gone does it
        // reach the default handling.
        if ((findViewCached(R.id.splashView) as SplashView).visibility == View.VISIBLE) {
            (findViewCached(R.id.splashView) as SplashView).hide()
            return
        }

        super.onBackPressed()
    }


    /**
     * True for any RemoteConfig.adProvider value other than "fb", including an empty one.
     */
    private fun isNotFacebookAds(): Boolean = RemoteConfig.adProvider != "fb"



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        this.menu = menu
        // Sets the starting visibility from connected; later changes come from observeVpnState
        // through the stored menu.
        menu.findItem(R.id.action_disconnect)?.isVisible = connected

        return true
    }



    /**
     * Returns true for the three handled items; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_disconnect -> disconnectIfConnected()

            R.id.action_qr_code -> openQrCodeReader()
            R.id.action_settings -> startActivity(Intent(this, AboutActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (70 == requestCode) {
            // With no stored handler, the permission answer is dropped.
            vpnPermissionHandler?.let {
                it(resultCode == Activity.RESULT_OK)
            }
            return
        }

        if (90 == requestCode) {
            // Runs once the user returns from DisconnectInfoActivity, whatever its result code.
            loadAdsAfterDisconnect()
        }
    }

    /**
     * Preloads interstitials and passes the first state accepted by MainActivityInterFilter to
     * MainActivityInterShower.
     */
    private fun loadAdsAfterDisconnect() {
        InterstitialAdLoader.preload(this, AdUnitIds.interstitialUnitIds)
        Observable.merge(AdUnitIds.interstitialUnitIds.map { placementId ->
            InterstitialAdLoader.stateOf(placementId)?.asObservable()?.map { Pair(placementId, it) }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(MainActivityInterFilter)
                .take(1)
                .map(MainActivityInterShower)
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { })
                .addTo(disposables)
    }

    private fun openQrCodeReader() {
        FirebaseAnalytics.getInstance(OneApplication.instance).logEvent(
                "menu_promote_qrcode_clicked", Bundle()
        )

        // The first argument is the package name built by concatenation, and the second tags where
        // the link was opened from.
        openStoreLink(
                "qr_code_reader2" + ".qrcode.example.qrcode", "openvpnserver_menu")
    }

    /**
     * Returns true when online. When offline it also stops the refresh spinner and shows a toast.
     */
    private fun isNetworkAvailable(): Boolean {
        if (NetworkUtil.isNetworkConnected()) {
            return true
        }

        (findViewCached(R.id.server_list_swipe_refreshlayout) as SwipeRefreshLayout)
                .isRefreshing = false

        Toast.makeText(this, R.string.need_network_to_connect, Toast.LENGTH_SHORT).show()

        return false
    }

    /**
     * The connecting dialog cannot be cancelled by back or an outside tap; its main button stops
     * the VPN instead. The dialog is stored in the dialog field so updateStatusText and
     * toggleProgressBar can reach it.
     */
    private fun showConnectingDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_connecting, null)
        val circularProgressBar: CircularProgressBar = view.findViewById(R.id.cicleProgressBar)


        view.findViewById<RelativeLayout>(R.id.mainButton).setOnClickListener { stopVpnAndDismiss() }


        progressView = ProgressAnimator(circularProgressBar)

        progressView?.startAnimations()

        dialog = MaterialDialog
                .Builder(this)
                .customView(view, false)
                .cancelable(false)
                .show()
    }

    /**
     * Each step is a safe call, so nothing happens when no connecting dialog exists.
     */
    private fun updateStatusText(status: String) {
        dialog?.customView?.findViewById<TextView>(R.id.textview_connect_status)
                ?.text = getString(VpnStatus.getLocalizedState(status))
    }

    /**
     * With show true, the dialog closes only after the progress animation completes and then leads
     * to onProgressFinished. With the default false, as on a connect error, it closes at once.
     */
    private fun toggleProgressBar(show: Boolean = false) {
        if (show) {
            progressView?.finishProgress(object : ProgressAnimator.OnAnimationDone {
                override fun onDone() {
                    try {
                        dialog?.dismiss()
                    } catch (e: IllegalArgumentException) { }

                    onProgressFinished()
                }
            })
        } else {
            try {
                dialog?.dismiss()
            } catch (e: IllegalArgumentException) { }
        }
    }

    /**
     * Same first-ready pattern as the other interstitial waits, using
     * MainActivityConnectInterFilter and MainActivityConnectInterShower and no preload of its own;
     * connectVpn has already started one.
     */
    private fun onProgressFinished() {
        Observable.merge(AdUnitIds.interstitialUnitIds.map { placementId ->
            InterstitialAdLoader.stateOf(placementId)?.asObservable()?.map { Pair(placementId, it) }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(MainActivityConnectInterFilter)
                .take(1)
                .map(MainActivityConnectInterShower)
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { })
                .addTo(disposables)
    }

    private fun refreshAdPlacements() {
        InterstitialAdLoader.preload(this, AdUnitIds.interstitialUnitIds)

        adPlacements =
                if (isNotFacebookAds())
                    // Example: with RemoteConfig.adProvider "admob", admobNativeId and
                    // admobNativeBannerId come first and the remaining placement last. With "fb",
                    // the remaining placement moves to second place.
                    listOf(AdUnitIds.admobNativeId, AdUnitIds.admobNativeBannerId, AdUnitIds.facebookNativeId)
                else
                    listOf(AdUnitIds.admobNativeId, AdUnitIds.facebookNativeId, AdUnitIds.admobNativeBannerId)

        NativeAdLoader.loadByOrder(adPlacements)

    }

    private fun setupRewardedVideo() {

        // The listener is set at the end of this method, before any load that could report to it.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)

        rewardedListener = object : RewardedVideoAdListener {
            override fun onRewarded(reward: RewardItem?) {
                Log.d("MainActivity", "onRewarded")

                // Runs the pending export only after the reward, then clears it so a later close
                // does not show the failure toast.
                pendingRunnable?.run()
                setPendingRunnable(null)
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                Log.d("MainActivity", "onRewardedVideoAdFailedToLoad")
                // A failed load still runs the pending export, clears it and hides the progress
                // bar.
                pendingRunnable?.run()
                setPendingRunnable(null)

                (findViewCached(R.id.pBar) as ProgressBar).visibility = View.GONE
            }

            override fun onRewardedVideoAdClosed() {
                Log.d("MainActivity", "onRewardedVideoAdClosed")
                // A runnable still set at close means onRewarded did not run, so nothing was
                // exported.
                if (pendingRunnable != null) {
                    Toast.makeText(this@MainActivity, "Failed to export", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onRewardedVideoAdLeftApplication() {
                Log.d("MainActivity", "onRewardedVideoAdLeftApplication")
            }

            override fun onRewardedVideoAdLoaded() {
                Log.d("MainActivity", "onRewardedVideoAdLoaded")
                // The video is shown as soon as it loads, since pickAndLoad is the only caller
                // that loads it.
                rewardedVideoAd.show()
                (findViewCached(R.id.pBar) as ProgressBar).visibility = View.GONE
            }

            override fun onRewardedVideoAdOpened() {
                Log.d("MainActivity", "onRewardedVideoAdOpened")
            }

            override fun onRewardedVideoCompleted() {
                Log.d("MainActivity", "onRewardedVideoCompleted")

            }

            override fun onRewardedVideoStarted() {
                Log.d("MainActivity", "onRewardedVideoStarted")

            }

        }

        rewardedVideoAd.setRewardedVideoAdListener(rewardedListener)

    }

    /**
     * Example: the first call for R.id.toolbar searches the layout and stores the view, and the
     * next call returns the stored one. A null result is stored as well, but ?: treats it as a
     * miss, so a missing view is searched for again on every call.
     */
    fun findViewCached(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().apply {
            viewCache = this
        }

        return cache[id] ?: findViewById<View>(id).apply {
            cache[id] = this
        }
    }

    companion object

}
