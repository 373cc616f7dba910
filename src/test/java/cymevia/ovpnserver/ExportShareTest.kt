/*
 * Checks the export actions on a server row. Swiping the row open and tapping save or share writes
 * the row's OpenVPN profile to the external cache and offers it through a chooser, even when there
 * is no network for the rewarded ad. The swipe hint plays only until it has been demoed once.
 */
package cymevia.ovpnserver

import android.content.Intent
import android.view.View
import com.chauthai.swipereveallayout.SwipeRevealLayout
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.ui.MainActivity
import cymevia.ovpnserver.ui.servers.ServerListAdapter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportShareTest {

    @After
    fun tearDown() = Phone.shutDown()

    private fun chooserAfter(activity: MainActivity, button: Int): Intent {
        // Rows are SwipeRevealLayouts, and open(false) reveals their buttons without animation.
        val row = Phone.row(activity, 0) as SwipeRevealLayout
        row.open(false)
        row.findViewById<View>(button).performClick()
        assertFalse(row.isOpened)
        // Any other started screen is read and dropped until a chooser appears.
        var chooser: Intent? = null
        Phone.waitFor("the chooser") {
            chooser = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        // The chooser wraps the real intent in EXTRA_INTENT, and that inner intent is what callers
        // check.
        return chooser!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun saveAndShareWriteTheProfileAndOpenAChooser() {
        val activity = Phone.launch()
        val view = chooserAfter(activity, R.id.save_profile_layout)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/x-openvpn-profile", view.type)
        // The profile is exposed through a FileProvider content URI, not a file path.
        assertEquals("content://cymevia.ovpnserver.fileprovider/external_cache/public-vpn-101_JP.ovpn", view.data.toString())
        val profile = File(activity.externalCacheDir, "public-vpn-101_JP.ovpn").readBytes()
        // The written file must equal, byte for byte, the base64-decoded fifteenth field of the
        // first sample row.
        val config = java.nio.file.Files.readAllLines(Phone.sampleCsv)[0].split(",")[14]
        assertArrayEquals(java.util.Base64.getDecoder().decode(config), profile)

        val send = chooserAfter(activity, R.id.share_profile_layout)
        assertEquals(Intent.ACTION_SEND, send.action)
        // Share reuses the saved file, putting the same URI in both the data and EXTRA_STREAM.
        assertEquals(view.data, send.data)
        assertEquals(view.data, send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun withoutANetworkTheRewardedAdFailsAndTheExportStillRuns() {
        val activity = Phone.launch()
        val cm = activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(Intent.ACTION_VIEW, chooserAfter(activity, R.id.save_profile_layout).action)
    }

    @Test
    fun theSwipeHintPlaysOnce() {
        val activity = Phone.launch()
        // Clearing the flag lets the hint play again.
        AppPreferences.isExportOptionDemoed = false
        val adapter = Phone.list(activity).adapter as ServerListAdapter
        val rows = { (0 until Phone.list(activity).childCount).map { Phone.list(activity).getChildAt(it) as SwipeRevealLayout } }
        adapter.showSwipeHint()
        // The hint must open a visible row and then close it, allowing five seconds for each step.
        Phone.waitFor("the hint to open a row", 5) { rows().any { it.isOpened } }
        Phone.waitFor("the hint to close it", 5) { rows().none { it.isOpened } }
        assertTrue(AppPreferences.isExportOptionDemoed)

        adapter.showSwipeHint()
        // After the demo, a second request must keep every row closed through three seconds of
        // looper time.
        repeat(30) {
            Phone.idle(100)
            assertTrue(rows().none { it.isOpened })
        }
    }
}
