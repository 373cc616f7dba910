/*
 * Belarus entry with code BY and flag mipmap by; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Belarus: CountryBase() {
    override fun getFlagResId() = R.mipmap.by
    override fun getCode() = "BY"
}
