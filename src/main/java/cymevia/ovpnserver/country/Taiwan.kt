/*
 * Taiwan entry with code TW and flag mipmap tw; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Taiwan: CountryBase() {
    override fun getFlagResId() = R.mipmap.tw
    override fun getCode() = "TW"
}
