/*
 * Italy entry with code IT and flag mipmap it; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Italy : CountryBase() {
    override fun getFlagResId() = R.mipmap.it
    override fun getCode() = "IT"
}
