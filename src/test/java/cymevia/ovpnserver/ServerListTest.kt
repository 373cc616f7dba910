/*
 * Robolectric tests of the main screen's server list: rows built from the CSV host's answer, a
 * refresh on pull, fetches that fail part way or with an error status, a start without network,
 * and the three-hour cache. Tests set up through the shared Phone helper, create MainActivity, and
 * check both the views and ServerListManager's singleton state. Phone.shutDown runs after every
 * test, even a failed one, because JUnit always calls @After methods.
 */
package cymevia.ovpnserver

import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.widget.SwipeRefreshLayout
import com.sun.net.httpserver.HttpServer
import csvhost.CsvHost
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.servers.ServerListManager
import cymevia.ovpnserver.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    @After
    fun tearDown() = Phone.shutDown()

    @Test
    fun theListShowsARowPerServerAndRefreshesOnPull() {
        // The sample is copied to a temporary file so the test can rewrite the served rows later
        // without changing the shared sample.
        val csv = Files.createTempFile("servers", ".csv")
        Files.copy(Phone.sampleCsv, csv, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        Phone.boot(csv)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.waitFor("the server list") { Phone.list(activity).adapter!!.itemCount == 8 }

        val first = Phone.row(activity, 0)
        assertEquals("Japan", Phone.text(first, R.id.country_name))
        assertEquals("IP: 127.0.0.11 / UDP / public-vpn-101", Phone.text(first, R.id.server_info))
        assertEquals("Score: 1250432 Uptime: 10days Ping: 12ms", Phone.text(first, R.id.server_status))
        // The flag is matched by the resource the drawable was created from, which Robolectric's
        // shadow records.
        assertEquals(R.mipmap.jp, shadowOf(first.findViewById<android.widget.ImageView>(R.id.country_flag).drawable).createdFromResId)
        assertEquals("IP: 127.0.0.12 / TCP / public-vpn-102", Phone.text(Phone.row(activity, 1), R.id.server_info))
        assertEquals("Score: 411020 Uptime: 5minutes Ping: 25ms", Phone.text(Phone.row(activity, 2), R.id.server_status))

        // the host now lists one more server, and rows too short to be one; a pull fetches them
        val more = Files.readAllLines(Phone.sampleCsv)[3].replace("us-east-7", "us-east-8")
        // Appended are that row in full and three copies cut to their first 14, 13 and 6
        // comma-separated fields; the expected count goes from 8 to 9, so only the full row may
        // become a server.
        Files.write(csv, Files.readAllLines(Phone.sampleCsv) + more + listOf(14, 13, 6).map { more.split(",").take(it).joinToString(",") })
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.server_list_swipe_refreshlayout)
        Phone.pull(swipe)
        Phone.waitFor("the refreshed list") { Phone.list(activity).adapter!!.itemCount == 9 }
        assertFalse(swipe.isRefreshing)
        // The new row counts under US, and the '*' entry equals the total of 9 rows.
        assertEquals(3, ServerListManager.getInstance().countsByCode["US"])
        assertEquals(9, ServerListManager.getInstance().countsByCode["*"])
    }

    @Test
    fun aFetchThatFailsEndsTheLoadAndKeepsTheList() {
        val activity = Phone.launch()
        val cacheTime = AppPreferences.csvCacheTime
        Phone.shutDown()
        // the host now cuts its answer short, then answers with an error page
        val statuses = ArrayDeque(listOf(200, 500))
        val host = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), CsvHost.PORT), 0)
        host.createContext("/servers.csv") { exchange ->
            val status = statuses.removeFirst()
            // For 200 the header promises 1000 bytes but only the 5 bytes of "error" follow, so
            // the body ends early; for 500 the length matches. runCatching keeps the exception the
            // JDK server raises on closing a short body inside the handler.
            exchange.sendResponseHeaders(status, if (status == 200) 1000 else 5)
            runCatching { exchange.responseBody.use { it.write("error".toByteArray()) } }
        }
        host.start()
        try {
            val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.server_list_swipe_refreshlayout)
            repeat(2) {
                Phone.pull(swipe)
                Phone.waitFor("the end of the fetch") { !swipe.isRefreshing }
                assertEquals(8, Phone.list(activity).adapter!!.itemCount)
            }
            assertEquals(cacheTime, AppPreferences.csvCacheTime)
        } finally {
            host.stop(0)
        }
    }

    @Test
    fun offlineAToastSaysSoAndTheSpinnerStops() {
        Phone.boot()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network is set before the activity exists, so its first load already sees the
        // phone offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(activity.getString(R.string.need_network_to_connect), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.server_list_swipe_refreshlayout).isRefreshing)
    }

    @Test
    fun aSecondStartWithinThreeHoursReadsTheCache() {
        Phone.launch()
        // the host is down now, and the app starts anew
        Phone.boot(Files.createTempFile("none", ".csv").also { Files.delete(it) })
        Phone.shutDown()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.waitFor("the cached list") { Phone.list(again).adapter!!.itemCount == 8 }

        // an older cache is fetched again, and with the host down nothing is listed
        AppPreferences.csvCacheTime = System.currentTimeMillis() - 3 * 60 * 60 * 1000 - 1
        Phone.boot()
        Phone.shutDown()
        val done = java.util.concurrent.CountDownLatch(1)
        ServerListManager.getInstance().addListener { done.countDown() }
        ServerListManager.getInstance().refresh(false)
        done.await(10, java.util.concurrent.TimeUnit.SECONDS)
        // No JP list after the failed refetch shows the stale cached rows are not used.
        assertNull(ServerListManager.getInstance().getServersByCountry("JP"))
    }
}
