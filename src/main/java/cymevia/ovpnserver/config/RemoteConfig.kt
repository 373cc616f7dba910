/*
 * Wraps Firebase setup and Remote Config lookups. Each getter queries the currently activated
 * values on every call and swaps an empty string for a built-in default where one exists.
 * initFirebase has to run before the getters or fetchRemoteConfig, since
 * FirebaseRemoteConfig.getInstance relies on the default Firebase app. Fetched values only apply
 * once fetchAndActivate finishes.
 */
package cymevia.ovpnserver.config

import com.orhanobut.logger.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cymevia.ovpnserver.OneApplication
import org.json.JSONObject

object RemoteConfig {
    private val CACHE_EXPIRY_SECONDS = 3600L

    fun initFirebase() {
        FirebaseApp.initializeApp(OneApplication.instance)
    }

    fun fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(RemoteConfigListener)
    }

    /**
     * Logs on completion whether the fetch succeeded or failed, because the task result is not
     * inspected.
     */
    private object RemoteConfigListener : OnCompleteListener<Boolean> {
        override fun onComplete(it: Task<Boolean>) {
            Logger.d("remote config updated")
        }
    }

    val internalPackage: String
        get() {
            val remoteValue = FirebaseRemoteConfig.getInstance().getString("internal_package")
            return if (remoteValue.isEmpty()) "radio.tunein.fm.mytuner.go.radioone" else remoteValue
        }

    val csvDataPath: String
        get() {
            val remoteValue = FirebaseRemoteConfig.getInstance().getString("csv_data_path")
            val defaultValue =
                "https://storage.example/list/host" + ((Math.random() * 20).toInt() % 2 + 2) + ".csv"
            return if (remoteValue.isEmpty()) defaultValue else remoteValue
        }

    /**
     * Firebase returns false for a key with no value, so the splash stays enabled unless the flag
     * is set remotely.
     */
    val isSplashDisabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("disable_splash")

    val inHouseAdJson: JSONObject?
        get() {
            val remoteValue = FirebaseRemoteConfig.getInstance().getString("in_house_ad")
            // A non-empty value that is not valid JSON makes the JSONObject constructor throw
            // JSONException to the caller.
            return if (remoteValue.isEmpty()) null
            else JSONObject(remoteValue)
        }

    val adProvider: String
        get() {
            val ad = FirebaseRemoteConfig.getInstance().getString("ad_provider")
            Logger.d("ad_provider = $ad")
            return ad
        }

    val isFbBannerEnabled: Boolean
        get() {
            return FirebaseRemoteConfig.getInstance().getBoolean("android_reportpage_fbbanner_enabled")
        }

    val isLaunchAdEnabled: Boolean
        get() {
            return FirebaseRemoteConfig.getInstance().getBoolean("isLaunchAdEnabled")
        }
}
