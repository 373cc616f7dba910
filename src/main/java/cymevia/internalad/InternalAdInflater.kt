package cymevia.internalad

import android.content.Context
import android.view.LayoutInflater
import cymevia.ad.AdCatalog
import cymevia.ad.InternalAdDesc

object InternalAdInflater {
    fun inflate(context: Context, preferPkg: String, light: Boolean = false): InternalAdLayout? {
        if (preferPkg.isEmpty()) {
            return null
        }

        val ownPackage = context.packageName


        val ad = pickAd(context, preferPkg, ownPackage)
        if (ad == null) {
            return null
        }
        val layout = LayoutInflater.from(context).inflate(
                if (light) R.layout.light_internal_ad_layout else R.layout.dark_internal_ad_layout, null, false)
        val adLayout = layout as? InternalAdLayout ?: return null
        adLayout.bind(ad)
        return adLayout
    }

    // Among ads for apps that are not installed and are not this app, prefer preferPkg, else take the first one.
    private fun pickAd(context: Context, preferPkg : String, ownPackage: String): InternalAdDesc? {
        val pm = context.packageManager

        val uninstalledAds = AdCatalog.ads.filter { !pm.isInstalled(it.packageName) }
        val filteredAds = uninstalledAds.filter { it.packageName != ownPackage }

        return if (filteredAds.any { it.packageName == preferPkg }) {
            filteredAds.find{ it.packageName == preferPkg }
        } else {
            filteredAds.firstOrNull()
        }
    }
}
