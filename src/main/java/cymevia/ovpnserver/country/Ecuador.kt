/*
 * Ecuador entry with code EC and flag mipmap ec; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Ecuador: CountryBase() {
    override fun getFlagResId() = R.mipmap.ec
    override fun getCode() = "EC"
}
