/*
 * Malaysia entry with code MY and flag mipmap my; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Malaysia: CountryBase() {
    override fun getFlagResId() = R.mipmap.my
    override fun getCode() = "MY"
}
