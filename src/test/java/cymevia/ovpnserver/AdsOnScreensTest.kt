/*
 * Checks where ads appear on the app's screens. It covers the main screen's banner and internal-ad
 * slot, the slot's switch to a network ad once AdMob ids are set, the native loader's fallback
 * order and the internal ad's pick, the once-a-day launch interstitial, and the ads around a
 * connection. Ad screens are found by scanning the activities the app started.
 */
package cymevia.ovpnserver

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdActivity
import cymevia.internalad.InternalAdInflater
import cymevia.internalad.InternalAdLayout
import cymevia.ovpnserver.ads.AdUnitIds
import cymevia.ovpnserver.ads.NativeAdLoader
import cymevia.ovpnserver.config.RemoteConfig
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.ui.DisconnectInfoActivity
import cymevia.ovpnserver.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsOnScreensTest {

    @After
    fun tearDown() = Phone.shutDown()

    /**
     * Consumes started intents until one targets the Google Mobile Ads AdActivity and discards
     * every other one. It returns null once the queue is empty, so a later call only sees starts
     * made after it.
     */
    private fun nextAdScreen(): Intent? {
        val started = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = started.nextStartedActivity ?: return null
            if (intent.component?.className == AdActivity::class.java.name) return intent
        }
    }

    @Test
    fun theMainScreenShowsABannerAndTheInternalAd() {
        val activity = Phone.launch()
        val banner = activity.findViewById<ViewGroup>(R.id.adBannerContainer)
        Phone.waitFor("the banner") { banner.childCount > 0 }
        assertEquals(View.VISIBLE, banner.visibility)
        // The default banner ids do not start with "ca", so AdLoader takes the Audience Network
        // path.
        assertTrue(banner.getChildAt(0) is com.facebook.ads.AdView)

        val slot = activity.findViewById<ViewGroup>(R.id.internal_ad_layout)
        Phone.waitFor("the internal ad") { slot.childCount > 0 }
        val ad = slot.getChildAt(0) as InternalAdLayout
        assertEquals("Radio One: Live Sports, News, Music", Phone.text(ad, R.id.inter_ad_title))
        ad.findViewById<View>(R.id.inter_ad_cta).performClick()
        assertEquals("market://details?id=radio.tunein.fm.mytuner.go.radioone&referrer=utm_source%3Donevpnserver_main",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withAdMobBannersTheInternalSlotShowsANetworkAd() {
        // a publisher's AdMob unit ids start with "ca"
        val banners = AdUnitIds.bannerUnitIds as MutableList<String>
        val natives = AdUnitIds.nativeUnitIds as MutableList<String>
        val ids = banners[0] to natives[0]
        banners[0] = "ca-app-pub-banner"
        natives[0] = "ca-app-pub-native"
        try {
            val activity = Phone.launch()
            val slot = activity.findViewById<ViewGroup>(R.id.internal_ad_layout)
            Phone.waitFor("the native ad") { slot.childCount > 0 }
            // An AdMob native id makes the slot hold an AdMob AdView instead of an internal ad.
            assertTrue(slot.getChildAt(0) is com.google.android.gms.ads.AdView)
        } finally {
            banners[0] = ids.first
            natives[0] = ids.second
        }
    }

    @Test
    fun adRulesLoadByOrderAndInternalAdPick() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = cm.activeNetworkInfo
        // the first unit fails (offline), the next one is tried and loads
        shadowOf(cm).setActiveNetworkInfo(null)
        NativeAdLoader.loadByOrder(listOf("first", "second"))
        // Going back online before the looper runs lets the request for the second id succeed.
        shadowOf(cm).setActiveNetworkInfo(online)
        Phone.idle(100)
        // Ready states are read per unit in list order; each unit must have one, or the !! throws.
        assertEquals(listOf(2, 1), listOf("first", "second").map { NativeAdLoader.getReadyState(it)!!.getValue() })

        // the internal ad prefers the remote package, skipping installed apps
        assertEquals("radio.tunein.fm.mytuner.go.radioone", InternalAdInflater.inflate(app, RemoteConfig.internalPackage)!!.getPackageName())
        // Once the preferred package is installed, the inflater picks a different one; an empty
        // package name yields no ad.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "radio.tunein.fm.mytuner.go.radioone" })
        assertEquals("vpn.privacy.proxy.tam.bravevpn", InternalAdInflater.inflate(app, RemoteConfig.internalPackage)!!.getPackageName())
        assertNull(InternalAdInflater.inflate(app, ""))
    }

    @Test
    fun theLaunchInterstitialShowsAtMostOnceADay() {
        // This sets a system property that overrides the remote setting; Phone.shutDown clears it
        // after the test.
        Phone.remoteConfig(mapOf("isLaunchAdEnabled" to true))
        Phone.boot()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        var shown: Intent? = null
        Phone.waitFor("the launch interstitial") { shown = nextAdScreen(); shown != null }
        // The show time is saved and must fall within the last minute.
        assertTrue(System.currentTimeMillis() - AppPreferences.lastLaunchInterDisplayed < 60_000)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each round advances the looper by 100 ms and sleeps 50 ms, giving about three seconds of
        // looper time for a second interstitial to appear before the test checks that none did.
        repeat(30) { Phone.idle(100); Thread.sleep(50) }
        assertNull(nextAdScreen())
    }

    @Test
    fun connectingShowsAnInterstitialAndTheSummaryShowsAds() {
        val activity = Phone.launch()
        // Tapping the first server row starts a connection, and granting the VPN permission lets
        // it go on.
        Phone.row(activity, 0).findViewById<View>(R.id.primaryItemRootView).performClick()
        Phone.grantVpnPermission(activity)
        Phone.waitFor("the connect interstitial") { nextAdScreen() != null }

        // The summary reads its byte count from a static field, so it is set before the screen is
        // built.
        DisconnectInfoActivity.downloadBytes = 4096
        val summary = Robolectric.buildActivity(DisconnectInfoActivity::class.java).setup().get()
        val native = summary.findViewById<ViewGroup>(R.id.AdMobAdView)
        // The native ad counts as shown once a view tagged "fb_dynamic_view" appears in its
        // container.
        Phone.waitFor("the summary's native ad") { native.findViewWithTag<View>("fb_dynamic_view") != null }
        val internal = summary.findViewById<ViewGroup>(R.id.interalAdView)
        assertTrue(internal.getChildAt(0) is InternalAdLayout)
    }
}
