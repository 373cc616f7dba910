package cymevia.ovpnserver.ads

import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.config.RemoteConfig

object PromoAdProvider {

    class PromoAd(val id: String, val title: String, val description: String, val cover: String, val pkg: String)

    /**
     * The in-house ad of the remote config, or null when there is none or it was shown already.
     */
    fun loadPromoAd(): PromoAd? {
        val json = RemoteConfig.inHouseAdJson ?: return null
        val ad = PromoAd(
            json.optString("id"), json.optString("title"), json.optString("description"),
            json.optString("cover"), json.optString("pkg")
        )
        return if (AppPreferences.isAdDisplayed(ad.id)) null else ad
    }
}
