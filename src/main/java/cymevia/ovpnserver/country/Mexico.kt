/*
 * Mexico entry with code MX and flag mipmap mx; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Mexico: CountryBase() {
    override fun getFlagResId() = R.mipmap.mx
    override fun getCode() = "MX"
}
