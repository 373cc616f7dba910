/*
 * Drives AdIntentService by calling its onHandleIntent with action strings, then checks which
 * screens the app started. A shown interstitial goes through AdDummyActivity, which passes the
 * request on to the app's AdActivity and closes. A connection test ad that is requested while
 * still loading opens directly when it arrives.
 */
package cymevia.ovpnserver

import android.content.Intent
import cymevia.ovpnserver.ads.AdActivity
import cymevia.ovpnserver.ads.AdIntentService
import cymevia.ovpnserver.ui.AdDummyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() {
        // The manager sits in a static field, so clearing it makes each test build a new one.
        AdIntentService.adManager = null
    }

    private val service by lazy { Robolectric.buildIntentService(AdIntentService::class.java).create().get() }

    private fun send(action: String, wait: Boolean = true) {
        val intent = Intent(app, AdIntentService::class.java).setAction("cymevia.onevpn.ad.action.$action")
        // Reflection is needed because onHandleIntent is protected; the call runs synchronously on
        // the test thread.
        AdIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
        // Idling the main looper for 100 ms lets the ad callbacks run; without it the load is
        // still in progress.
        if (wait) Phone.idle(100)
    }

    /** The dummy screen the service opened shows the ad on the app's own AdActivity and closes. */
    private fun dummyShowsTheAd(extra: String) {
        val dummy = shadowOf(app).nextStartedActivity
        assertEquals(AdDummyActivity::class.java.name, dummy.component!!.className)
        assertEquals(extra, dummy.getStringExtra(AdDummyActivity.ACTION_EXTRA))
        val screen = Robolectric.buildActivity(AdDummyActivity::class.java, dummy).setup().get()
        // The dummy screen finishes itself during setup.
        assertTrue(screen.isFinishing)
        assertEquals(AdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLoadedInterstitialIsShownThroughTheDummyScreen() {
        send("load_inter_ad")
        send("show_inter_ad")
        dummyShowsTheAd(AdDummyActivity.ACTION_SHOW_AD)
    }

    @Test
    fun theDummyScreenWithoutItsExtraJustCloses() {
        assertTrue(Robolectric.buildActivity(AdDummyActivity::class.java).setup().get().isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aConnectionTestAdAskedForWhileLoadingIsShownOnLoad() {
        // No wait here, so the show request arrives while the ad is still loading.
        send("load_inter_connection_test_ad", wait = false)
        send("show_inter_connection_test_ad")
        // This time no dummy screen appears, and exactly one ad screen starts.
        assertEquals(AdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)

        send("load_inter_connection_test_ad")
        send("show_inter_connection_test_ad")
        dummyShowsTheAd(AdDummyActivity.ACTION_SHOW_CONNECTION_TEST_AD)
    }
}
