package cymevia.ovpnserver

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import csvhost.CsvHost
import cymevia.ovpnserver.ads.AdUnitIds
import cymevia.ovpnserver.ads.InterstitialAdLoader
import cymevia.ovpnserver.servers.ServerListManager
import cymevia.ovpnserver.ui.MainActivity
import cymevia.ovpnserver.ui.widgets.SplashView
import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.api.VpnApiService
import de.blinkt.openvpn.core.OpenVPNStatusService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * What the phone does for the app under Robolectric: the server list's host is up on this machine,
 * and the VPN engine's services bind as the system would bind them.
 */
object Phone {
    val sampleCsv: Path = Paths.get("stubs/csvhost/servers.csv")
    private var host: HttpServer? = null

    fun boot(csv: Path = sampleCsv) {
        host?.stop(0)
        host = CsvHost.start(csv)
        // process-wide state: each test starts it anew, as a new process would
        ServerListManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        InterstitialAdLoader.release(AdUnitIds.interstitialUnitIds)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val app = RuntimeEnvironment.getApplication()
        bind(Intent(IOpenVPNAPIService::class.java.name).setPackage(app.packageName), VpnApiService::class.java)
        bind(Intent(app, OpenVPNStatusService::class.java), OpenVPNStatusService::class.java)
    }

    fun shutDown() {
        host?.stop(0)
        host = null
        System.getProperties().stringPropertyNames().filter { it.startsWith("remote_config.") }.forEach { System.clearProperty(it) }
    }

    /** Settings of this run over the remote config's (see the Firebase stand-in). */
    fun remoteConfig(settings: Map<String, Any>) = settings.forEach { (key, value) -> System.setProperty("remote_config.$key", "$value") }

    private fun <T : android.app.Service> bind(intent: Intent, service: Class<T>) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, service), Robolectric.setupService(service).onBind(intent)
        )
    }

    /** Starts the app's main screen, waits for the server list and closes the splash. */
    fun launch(): MainActivity {
        boot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the server list") { list(activity).adapter!!.itemCount > 0 }
        val splash = activity.findViewById<SplashView>(R.id.splashView)
        if (splash.visibility == View.VISIBLE) splash.hide()
        idle(500)
        return activity
    }

    /** The user grants the VPN permission the app asks for; the system remembers it. */
    fun grantVpnPermission(activity: MainActivity) {
        idle(100)
        shadowOf(activity).nextStartedActivityForResult?.takeIf { it.requestCode == 70 }?.let {
            shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
            ShadowVpnService.setPrepareResult(null)
        }
    }

    /** The user's pull on the list: the spinner shows and the refresh listener runs, as the gesture does. */
    fun pull(swipe: SwipeRefreshLayout) {
        swipe.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun list(activity: MainActivity): RecyclerView = activity.findViewById(R.id.server_list)

    fun row(activity: MainActivity, position: Int): View {
        waitFor("row $position") { list(activity).findViewHolderForAdapterPosition(position) != null }
        return list(activity).findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper, as time passes, until the condition holds. */
    fun waitFor(what: String, seconds: Long = 15, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(100)
            Thread.sleep(20)
        }
    }
}
