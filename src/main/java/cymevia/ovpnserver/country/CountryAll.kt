/*
 * Wildcard entry: code "*" and the fixed name "All" replace the locale lookup.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class CountryAll : CountryBase() {
    override fun getCode() = "*"

    override fun getFlagResId() = R.mipmap.all

    override fun getName() = "All"
}
