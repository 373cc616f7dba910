/*
 * Robolectric tests of connecting from the server list: tapping a row asks for VPN permission,
 * shows a connecting dialog and marks the row Connected, and the toolbar then offers disconnect.
 * Other tests cover a refused permission, a config the engine rejects, switching rows, and
 * disconnecting, which opens a summary screen, a rating dialog and, on return, an interstitial ad.
 * The helpers read each row by its position and find the connecting dialog among all shown dialogs
 * by its circular progress bar.
 */
package cymevia.ovpnserver

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.google.android.gms.ads.AdActivity
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.ui.DisconnectInfoActivity
import cymevia.ovpnserver.ui.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VpnConnectionTest {

    @After
    fun tearDown() = Phone.shutDown()

    private fun tap(activity: MainActivity, position: Int) =
        Phone.row(activity, position).findViewById<View>(R.id.primaryItemRootView).performClick()

    /**
     * Null means the status text is hidden, which the tests read as not connected.
     */
    private fun status(activity: MainActivity, position: Int): String? =
        Phone.row(activity, position).findViewById<TextView>(R.id.connection_status)
            .takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun menu(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * The last shown dialog with the progress bar, so a later dialog of another kind does not hide
     * it.
     */
    private fun connectingDialog() = ShadowDialog.getShownDialogs().lastOrNull {
        (it as? MaterialDialog)?.customView?.findViewById<CircularProgressBar>(R.id.cicleProgressBar) != null
    } as MaterialDialog?

    private fun connect(activity: MainActivity, position: Int) {
        tap(activity, position)
        Phone.grantVpnPermission(activity)
        Phone.waitFor("the connecting dialog") { connectingDialog() != null }
        val dialog = connectingDialog()!!
        // The same dialog is kept so its bar and text can be read after it closes.
        Phone.waitFor("the connection") { !dialog.isShowing }
        assertEquals(100f, dialog.customView!!.findViewById<CircularProgressBar>(R.id.cicleProgressBar).progress)
        assertTrue(Phone.text(dialog.customView!!, R.id.textview_connect_status).isNotEmpty())
        Phone.waitFor("the row's status") { status(activity, position) == "Connected" }
    }

    @Test
    fun tappingARowConnectsAndTheMenuOffersDisconnect() {
        val activity = Phone.launch()
        // The disconnect item is hidden while nothing is connected.
        assertFalse(menu(activity).findItem(R.id.action_disconnect).isVisible)

        connect(activity, 0)
        assertTrue(menu(activity).findItem(R.id.action_disconnect).isVisible)
    }

    @Test
    fun aRefusedPermissionShowsAToast() {
        val activity = Phone.launch()
        tap(activity, 0)
        // After 500 ms of simulated time the permission request is expected, with request code 70.
        Phone.idle(500)
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(70, asked.requestCode)

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        Phone.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Failed to get VPN permission" }
    }

    @Test
    fun aConfigTheEngineCannotParseEndsInAToastAndAClosedDialog() {
        // Set before launch, so the list opens on Korea's servers, where row 1 is kr-busan-2.
        AppPreferences.currentCountryCode = "KR"
        val activity = Phone.launch()
        assertEquals("IP: 127.0.0.32 / TCP / kr-busan-2", Phone.text(Phone.row(activity, 1), R.id.server_info))
        tap(activity, 1)
        Phone.grantVpnPermission(activity)
        Phone.waitFor("the toast") { ShadowToast.getTextOfLatestToast()?.startsWith("Cannot use this profile") == true }
        assertFalse(connectingDialog()!!.isShowing)
        assertEquals(null, status(activity, 1))
    }

    @Test
    fun tappingAnotherRowWhileConnectedSwitchesToIt() {
        val activity = Phone.launch()
        connect(activity, 0)

        tap(activity, 1)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Tapping another row while connected asks first, with a switching dialog whose
        // description is shown.
        assertEquals(activity.getString(R.string.switching_vpn_title), dialog.titleView.text)
        assertEquals(View.VISIBLE, dialog.customView!!.findViewById<View>(R.id.dialog_desc).visibility)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        Phone.waitFor("the new connection") { status(activity, 1) == "Connected" }
        // The first row's status goes hidden, so only one row is Connected.
        assertEquals(null, status(activity, 0))
    }

    @Test
    fun disconnectingStopsTheVpnAndShowsTheSummary() {
        val activity = Phone.launch()
        connect(activity, 0)
        // Three simulated seconds of connection, less than an hour, so the summary's hour field
        // reads 0.
        Phone.idle(3000)

        tap(activity, 0)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(activity.getString(R.string.disconnect_dialog_ttitle), dialog.titleView.text)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        Phone.waitFor("the disconnection") { status(activity, 0) == null }
        assertFalse(menu(activity).findItem(R.id.action_disconnect).isVisible)

        val summary = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DisconnectInfoActivity::class.java.name, summary.intent.component!!.className)
        val info = Robolectric.buildActivity(DisconnectInfoActivity::class.java, summary.intent).setup().get()
        assertEquals("Japan", info.findViewById<TextView>(R.id.connected_region).text)
        assertEquals("0", info.findViewById<TextView>(R.id.duration_hr).text)
        // Shown in whole kilobytes by integer division: 2048 bytes reads 2, and 3000 reads 2 as
        // well.
        assertEquals("${DisconnectInfoActivity.downloadBytes / 1024}", info.findViewById<TextView>(R.id.trans_download).text)
        assertTrue(DisconnectInfoActivity.downloadBytes >= 2048)
        assertEquals("${DisconnectInfoActivity.uploadBytes / 1024}", info.findViewById<TextView>(R.id.trans_upload).text)
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the rating dialog, once
        assertTrue(AppPreferences.isRatingPromoted)

        info.onBackPressed()
        assertTrue(info.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        // back on the main screen, the disconnect interstitial shows
        shadowOf(activity).receiveResult(summary.intent, Activity.RESULT_OK, null)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Phone.waitFor("the disconnect interstitial") {
            // Each poll drains the application's queue of started activities and succeeds once one
            // of them is the ads SDK's AdActivity.
            generateSequence { app.nextStartedActivity }.any { it.component?.className == AdActivity::class.java.name }
        }
    }
}
