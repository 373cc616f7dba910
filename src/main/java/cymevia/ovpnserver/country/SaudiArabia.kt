/*
 * Saudi Arabia entry with code SA and flag mipmap sa; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class SaudiArabia: CountryBase() {
    override fun getFlagResId() = R.mipmap.sa
    override fun getCode() = "SA"
}
