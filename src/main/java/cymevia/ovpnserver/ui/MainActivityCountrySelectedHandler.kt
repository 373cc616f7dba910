/*
 * Runs when a country is picked in the dialog. It saves the country's code as the current
 * preference, shows the refresh spinner, pushes the code into the activity's countryFilter and
 * then cancels the dialog.
 */
package cymevia.ovpnserver.ui

import android.support.v4.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog

import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.country.CountryInfo
import cymevia.ovpnserver.ui.country.RegionAdapter

private class MainActivityCountrySelectedHandler( private val dialog: MaterialDialog,
private val activity: MainActivity,
private val regionAdapter:RegionAdapter,
private val layout: SwipeRefreshLayout):(CountryInfo)->Unit{


    override fun invoke(p1: CountryInfo) {
        onSelected(p1)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun onSelected(it:CountryInfo){
        val code = it.getCode()

        // The code is stored before the filter is set, so anything reacting to the filter can read
        // the same code from AppPreferences.
        AppPreferences.currentCountryCode = code
        layout.isRefreshing = true
        activity.countryFilter.setValue(code)
        dialog.cancel()


    }


}
