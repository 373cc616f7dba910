/*
 * Checks two toolbar menu items of the main screen: settings opens the about screen, whose terms
 * button and up arrow are then exercised, and the QR item opens a store page. Started activities
 * are read back from Robolectric's shadow instead of being really launched.
 */
package cymevia.ovpnserver

import android.content.Intent
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import cymevia.ovpnserver.ui.AboutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutAndPromoTest {

    @After
    fun tearDown() = Phone.shutDown()

    @Test
    fun settingsOpensAbout() {
        val activity = Phone.launch()
        activity.onOptionsItemSelected(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_settings))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)

        // The about screen is built from the very intent the menu produced, as the system would
        // start it.
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals("About", about.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Version: 2.2.76", about.findViewById<TextView>(R.id.version).text)
        // The home-as-up bit is tested by masking the display options.
        assertTrue(about.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The terms button opens the privacy page through an ACTION_VIEW intent.
        about.findViewById<View>(R.id.tosButton).performClick()
        val privacy = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://storage.example/web/privacy.html", privacy.dataString)

        // Up navigation must finish the about screen.
        about.onSupportNavigateUp()
        assertTrue(about.isFinishing)
    }

    @Test
    fun theQrItemOpensTheStoreLink() {
        val activity = Phone.launch()
        activity.onOptionsItemSelected(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_qr_code))
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link carries a URL-encoded referrer that names the menu as its source.
        assertEquals("market://details?id=qr_code_reader2.qrcode.example.qrcode&referrer=utm_source%3Dopenvpnserver_menu", store.dataString)
    }
}
