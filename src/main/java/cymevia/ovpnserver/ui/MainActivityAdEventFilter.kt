/*
 * Passes an ad event on only when its state is AdLoadState.loaded and drops every other state.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Predicate

import cymevia.ovpnserver.ads.AdEvent
import cymevia.ovpnserver.ads.AdLoadState

private object MainActivityAdEventFilter : Predicate<AdEvent>{


    override fun test(it:AdEvent):Boolean {
        return it.state == AdLoadState.loaded
    }


}
