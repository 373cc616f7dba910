/*
 * Boots the app on the locally hosted sample server list, then checks the main screen it opens and
 * the process-wide setup the application performs at start.
 */
package cymevia.ovpnserver

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import cymevia.ovpnserver.config.RemoteConfig
import cymevia.ovpnserver.ui.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = Phone.shutDown()

    @Test
    fun startOpensTheMainScreenWithTheServerList() {
        // Phone.boot starts the CSV host and binds the VPN services. The activity is then built
        // directly rather than through Phone.launch, so the splash is never hidden and stays
        // visible.
        Phone.boot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.server_list)
        // The list fills only after the server list is fetched, so the looper runs until rows
        // appear.
        Phone.waitFor("the server list") { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals("OVPN Server", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("All", activity.findViewById<TextView>(R.id.text_current_country).text)
        assertTrue(activity.findViewById<DiscreteScrollView>(R.id.country_picker).adapter!!.itemCount > 30)
        // All eight sample servers show because the current country is "All".
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splashView).visibility)
        // the application started remote config, from the settings that ship with the app, and the Rx error handler
        assertEquals("http://127.0.0.1:18089/servers.csv", RemoteConfig.csvDataPath)
        assertNotNull(RxJavaPlugins.getErrorHandler())
    }
}
