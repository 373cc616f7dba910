package cymevia.ovpnserver.ui

import a.b.d.g

import cymevia.ovpnserver.ads.AdEvent
import cymevia.ovpnserver.ads.AdLoadState

private object MainActivityAdEventFilter : g<AdEvent>{


    override fun a(it:AdEvent):Boolean {
        // Only loaded events pass, and unlike the pair filters nothing is logged.
        return it.state == AdLoadState.loaded
    }


}
