/*
 * Laos entry with code LA and flag mipmap la; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Laos: CountryBase() {
    override fun getFlagResId() = R.mipmap.la
    override fun getCode() = "LA"
}
