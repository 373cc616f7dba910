package cymevia.ovpnserver

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import csvhost.CsvHost
import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.api.VpnApiService
import de.blinkt.openvpn.core.OpenVPNStatusService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * What the phone does for the app under Robolectric: the server list's host is up on this machine,
 * and the VPN engine's services bind as the system would bind them.
 */
object Phone {
    private var host: HttpServer? = null

    fun boot(csv: Path = Paths.get("stubs/csvhost/servers.csv")) {
        host?.stop(0)
        host = CsvHost.start(csv)
        val app = RuntimeEnvironment.getApplication()
        val api = Intent(IOpenVPNAPIService::class.java.name).setPackage(app.packageName)
        bind(api, VpnApiService::class.java)
        bind(Intent(app, OpenVPNStatusService::class.java), OpenVPNStatusService::class.java)
    }

    fun shutDown() {
        host?.stop(0)
        host = null
    }

    private fun <T : android.app.Service> bind(intent: Intent, service: Class<T>) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, service), Robolectric.setupService(service).onBind(intent)
        )
    }

    /** Runs the main looper, as time passes, until the condition holds. */
    fun waitFor(what: String, seconds: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
