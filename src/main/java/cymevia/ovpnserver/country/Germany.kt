/*
 * Germany entry with code DE and flag mipmap de; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Germany: CountryBase() {
    override fun getFlagResId() = R.mipmap.de
    override fun getCode() = "DE"
}
