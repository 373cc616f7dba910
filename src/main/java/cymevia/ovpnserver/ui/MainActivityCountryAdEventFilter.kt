package cymevia.ovpnserver.ui

import a.b.d.g

import cymevia.ovpnserver.ads.AdEvent
import cymevia.ovpnserver.ads.AdLoadState

private object MainActivityCountryAdEventFilter : g<AdEvent>{


    override fun a(it:AdEvent):Boolean {
        // Keeps only events whose state is loaded; other states are dropped.
        return it.state == AdLoadState.loaded
    }


}
