package cymevia.ovpnserver

import android.os.Build
import android.support.multidex.MultiDexApplication
import android.util.Log
import android.webkit.WebView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import cymevia.appctx.AppContext
import de.blinkt.openvpn.core.PRNGFixes
import io.reactivex.plugins.RxJavaPlugins
import cymevia.ovpnserver.config.RemoteConfig
import cymevia.ovpnserver.util.getProcessSuffix

class OneApplication : MultiDexApplication() {

    private var dynamicLoader: com.b.a_2? = null

    init {
        initialize(this)
        AppContext.application = this
    }

    override fun onCreate() {
        super.onCreate()

        RemoteConfig.initFirebase()
        RemoteConfig.fetchRemoteConfig()

        val processSuffix = getProcessSuffix()
        val isMainProcess = processSuffix == "Main"
        // Each process gets its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix("webview_data_$processSuffix")
        }

        if (isMainProcess) {
            AudienceNetworkAds.initialize(this)
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        }

        PRNGFixes.apply();

        com.orhanobut.logger.Logger.addLogAdapter(com.orhanobut.logger.AndroidLogAdapter())


        dynamicLoader = com.b.a_2(this, null)

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dynamicLoader?.a()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        RxJavaPlugins.setErrorHandler { e ->
            Log.e("RxError", "RxJava unhandled error " + e)
        }
    }

    companion object {

        private lateinit var sApp: OneApplication

        val instance: OneApplication
            get() = sApp

        private fun initialize(application: OneApplication) {
            sApp = application
        }
    }
}
