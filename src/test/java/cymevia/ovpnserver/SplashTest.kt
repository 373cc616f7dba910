/*
 * Robolectric tests of the splash overlay on MainActivity: network ads with a countdown when no
 * promo is configured, an in-house promo that opens its store page, the ways the splash closes,
 * and the settings that hold it back. start() clears the last-shown time, shuts the phone down,
 * sets the remote config, boots and creates a fresh activity, so every call begins from a first
 * start of the day with the given settings.
 */
package cymevia.ovpnserver

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.mikepenz.iconics.view.IconicsImageView
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.ui.MainActivity
import cymevia.ovpnserver.ui.widgets.SplashView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun tearDown() = Phone.shutDown()

    private fun start(settings: Map<String, Any> = emptyMap()): MainActivity {
        // Zero clears the once-a-day record, so an earlier test or call does not hold the splash
        // back.
        AppPreferences.lastSplashDisplayed = 0L
        Phone.shutDown()
        Phone.remoteConfig(settings)
        Phone.boot()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun withoutAPromoTheSplashShowsNetworkAdsAndCountsDown() {
        val activity = start()
        val splash = activity.findViewById<SplashView>(R.id.splashView)
        assertEquals(View.VISIBLE, splash.visibility)
        val ads = splash.findViewById<android.view.ViewGroup>(R.id.AdMobAdView)
        // The test waits for the ad view, tagged fb_dynamic_view, to appear inside the AdMob
        // container before reading it.
        Phone.waitFor("a network ad") { ads.findViewWithTag<View>("fb_dynamic_view") != null }
        assertEquals(View.VISIBLE, ads.visibility)
        assertEquals("Ad · YOUR_ADMOB_REWARDED_UNIT_ID", Phone.text(ads, R.id.native_ad_title))
        val timer = splash.findViewById<TextView>(R.id.count_timer)
        Phone.waitFor("the countdown") { timer.text.isNotEmpty() }
        // The countdown shows whole seconds, here between 1 and 12.
        assertTrue(timer.text.toString().toInt() in 1..12)

        splash.findViewById<IconicsImageView>(R.id.close_icon).performClick()
        Phone.waitFor("the splash to close") { splash.visibility == View.GONE }
        // shown once a day
        assertFalse(SplashView.canShowSplash())
    }

    @Test
    fun aPromoFromTheRemoteConfigOpensItsStorePage() {
        val promo = """{"id":"7","title":"Radio One","description":"Live radio","cover":"","pkg":"radio.tunein.fm.mytuner.go.radioone"}"""
        val activity = start(mapOf("in_house_ad" to promo))
        val splash = activity.findViewById<SplashView>(R.id.splashView)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.inhouse_ad_view).visibility)
        assertEquals("Radio One", Phone.text(splash, R.id.inHouseTitle))
        assertEquals("Live radio", Phone.text(splash, R.id.inHouseDescription))

        splash.findViewById<View>(R.id.inHouseCall_to_action).performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link is the promo's pkg with a referrer whose '=' is URL-encoded as %3D,
        // giving utm_source=ovpnserver_splash.
        assertEquals("market://details?id=radio.tunein.fm.mytuner.go.radioone&referrer=utm_source%3Dovpnserver_splash", store.dataString)
        Phone.waitFor("the splash to close") { splash.visibility == View.GONE }
        // The promo's id, 7, is recorded as shown once its button is clicked.
        assertTrue(AppPreferences.isAdDisplayed("7"))
    }

    @Test
    fun theCountdownEndsTheSplash() {
        val splash = start().findViewById<View>(R.id.splashView)
        // The wait of 20 is longer than the up to 12 the countdown starts at in the first test.
        Phone.waitFor("the end of the countdown", 20) { splash.visibility == View.GONE }
    }

    @Test
    fun backHidesTheSplash() {
        val activity = start()
        activity.onBackPressed()
        Phone.waitFor("the splash to close") { activity.findViewById<View>(R.id.splashView).visibility == View.GONE }
        // Back closes only the splash, not the activity.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theSplashIsHeldBackWhenDisabledOrReplacedByTheLaunchAd() {
        assertEquals(View.GONE, start(mapOf("disable_splash" to true)).findViewById<View>(R.id.splashView).visibility)
        // Either flag alone hides the splash, and the plain start after them shows it again, so
        // the earlier calls leave nothing behind.
        assertEquals(View.GONE, start(mapOf("isLaunchAdEnabled" to true)).findViewById<View>(R.id.splashView).visibility)
        assertEquals(View.VISIBLE, start().findViewById<View>(R.id.splashView).visibility)
        // a new install waits a day
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            firstInstallTime = System.currentTimeMillis()
            // Both times are set to now, so the package shows no install or update older than a
            // day.
            lastUpdateTime = firstInstallTime
        }
        assertEquals(View.GONE, start().findViewById<View>(R.id.splashView).visibility)
    }
}
