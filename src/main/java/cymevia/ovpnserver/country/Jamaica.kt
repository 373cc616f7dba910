/*
 * Jamaica entry with code JM and flag mipmap jm; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Jamaica: CountryBase() {
    override fun getFlagResId() = R.mipmap.jm
    override fun getCode() = "JM"
}
