/*
 * Derives a display name from the code, e.g. "DE" becomes the country name in the device's default
 * language.
 */
package cymevia.ovpnserver.country

import java.util.Locale

abstract class CountryBase : CountryInfo {
    override fun getName(): String {
        val locale = Locale("", getCode())
        return locale.getDisplayCountry(Locale.getDefault())
    }
}
