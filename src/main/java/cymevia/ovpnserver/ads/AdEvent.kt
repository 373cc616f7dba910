package cymevia.ovpnserver.ads

import android.view.View
import android.view.ViewGroup

/**
 * One step of an ad load: its state and, once loaded, the ad's view.
 */
class AdEvent(val state: AdLoadState, val adView: View? = null) {

    fun attachTo(container: ViewGroup) {
        adView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            container.addView(it)
        }
    }

    fun detachFrom(container: ViewGroup) {
        adView?.let { container.removeView(it) }
    }
}
