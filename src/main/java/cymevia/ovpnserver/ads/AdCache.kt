/*
 * Keeps per ad unit state in two insertion-ordered maps keyed by unit id, a loader and a view.
 * releaseAd detaches the view from its parent, destroys it if it is a Google or Facebook AdView,
 * then drops both entries.
 */
package cymevia.ovpnserver.ads

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import cymevia.ovpnserver.util.StateValue

object AdCache {
    private val loaders: MutableMap<String, StateValue<Any?>> = LinkedHashMap()
    private val views: MutableMap<String, View> = LinkedHashMap()

    /**
     * Destroy current cache ad and remove from list
     * @param unitId ad unit
     */
    fun releaseAd(unitId: String) {
        // For a unit id with no cached view nothing happens, and any loader entry for it stays.
        views[unitId]?.let { view ->
            (view.parent as? ViewGroup)?.let { parent ->
                try {
                    parent.removeView(view)
                } catch (e: Throwable){ }
            }

            when(view) {
                is AdView -> {
                    view.destroy()
                }

                is com.facebook.ads.AdView -> {
                    view.destroy()
                }

            }

            views.remove(unitId)

            loaders.remove(unitId)
        }
    }
}
