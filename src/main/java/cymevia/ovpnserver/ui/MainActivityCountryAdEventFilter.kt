/*
 * Lets an ad event through only when its state equals AdLoadState.loaded. Events in any other
 * state are dropped.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Predicate

import cymevia.ovpnserver.ads.AdEvent
import cymevia.ovpnserver.ads.AdLoadState

private object MainActivityCountryAdEventFilter : Predicate<AdEvent>{


    override fun test(it:AdEvent):Boolean {
        return it.state == AdLoadState.loaded
    }


}
