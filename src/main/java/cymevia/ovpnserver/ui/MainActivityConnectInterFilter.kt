/*
 * Predicate on key-and-load-state pairs. It logs each pair at debug level and passes it only when
 * the state is AdLoadState.loaded.
 */
package cymevia.ovpnserver.ui

import io.reactivex.functions.Predicate

import android.util.Log

import cymevia.ovpnserver.ads.AdLoadState

internal object MainActivityConnectInterFilter: Predicate<Pair<String, AdLoadState>>{


    override fun test(t: Pair<String, AdLoadState>):Boolean {
       return isAdLoaded(t)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun isAdLoaded(it:Pair<String, AdLoadState>) : Boolean{

        Log.d("MainActivity", "Inter - filter ad ready observable ${it.first} ${it.second}" )
        // Every other state returns false and drops the pair.
        return it.second == AdLoadState.loaded
    }

}
