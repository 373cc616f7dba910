/*
 * Turkmenistan entry with code TM and flag mipmap tm; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Turkmenistan: CountryBase() {
    override fun getFlagResId() = R.mipmap.tm
    override fun getCode() = "TM"
}
