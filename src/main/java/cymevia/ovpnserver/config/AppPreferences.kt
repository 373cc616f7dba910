/*
 * Persists small app settings (country choices, timestamps and one-time flags) through the Tray
 * preferences library, keyed by fixed strings or by strings built from an ad id. Each property
 * reads or writes straight through to storage on every access. Nothing is held in memory here, so
 * values are shared with any other code that uses the same keys.
 */
package cymevia.ovpnserver.config

import cymevia.ovpnserver.OneApplication

object AppPreferences {
    /**
     * Builds a fresh Tray preferences object from the application singleton on every access, so
     * OneApplication.instance must be set before any property here is touched.
     */
    private val tray: net.grandcentrix.tray.AppPreferences
        get() {
            val application = OneApplication.instance
            return net.grandcentrix.tray.AppPreferences(application)
        }

    private object PrefKeys {
        private val showNotificationKey = "show_notification"
        private val currentSetRegionKey = "current_set_region"

        val csvCacheTimeKey = "csv_cache_time"

        val currentCountryCodeKey = "pref_key_current_country_code"
        val activeCountryCodeKey = "pref_key_active_country_code"
    }

    val instance: AppPreferences
        get() = this

    var csvCacheTime: Long
        get() = tray.getLong(PrefKeys.csvCacheTimeKey, 0L)
        set(value) {
            tray.put(PrefKeys.csvCacheTimeKey, value)
        }

    /**
     * Reads "auto" when nothing was stored yet; the setter stores the given code as is.
     */
    var currentCountryCode: String
        get() = tray.getString(PrefKeys.currentCountryCodeKey, "auto")!!
        set(value) {
            tray.put(PrefKeys.currentCountryCodeKey, value)
        }

    /**
     * Kept apart from currentCountryCode; DisconnectInfoActivity reads this one to show the
     * connected region, and it also defaults to "auto".
     */
    var activeCountryCode: String
        get() = tray.getString(PrefKeys.activeCountryCodeKey, "auto")!!
        set(value) {
            tray.put(PrefKeys.activeCountryCodeKey, value)
        }

    fun markAdDisplayed(adId: String) {
        tray.put("ad_$adId", true)
    }

    /**
     * Each ad id maps to its own key, e.g. id 42 gives "ad_42"; an id that was never marked reads
     * false.
     */
    fun isAdDisplayed(adId: String): Boolean {
        val key = "ad_$adId"
        if (!tray.contains(key)) {
            return false
        }
        return tray.getBoolean(key, false)
    }

    /**
     * Zero when the key is absent, otherwise the stored timestamp.
     */
    var lastSplashDisplayed: Long
        get() = if (!tray.contains("lastSplashDisplayed")) 0L else tray.getLong("lastSplashDisplayed", 0L)
        set(value) {
            tray.put("lastSplashDisplayed", value)
        }

    /**
     * DisconnectInfoActivity sets this to true right after it shows the rating dialog; it reads
     * false until then.
     */
    var isRatingPromoted: Boolean
        get() = getBoolean("isRatingPromotedV3", false)
        set(value) {
            putBoolean("isRatingPromotedV3", value)
        }

    var isExportOptionDemoed: Boolean
        get() = getBoolean("isExportOptionDemoed", false)
        set(value) {
            putBoolean("isExportOptionDemoed", value)
        }

    // Falls back to the last splash time when the stored value cannot be read
    var lastLaunchInterDisplayed: Long
        get() =
            if (!tray.contains("lastLaunchInterDisplayed")) 0L else tray.getLong("lastLaunchInterDisplayed", lastSplashDisplayed)
        set(value) {
            tray.put("lastLaunchInterDisplayed", value)
        }

    private fun getBoolean(key: String, inDefault: Boolean): Boolean =
        tray.getBoolean(key, inDefault)

    private fun putBoolean(key: String, value: Boolean) {
        tray.put(key, value)
    }
}
