/*
 * Chile entry with code CL and flag mipmap cl; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Chile: CountryBase() {
    override fun getFlagResId() = R.mipmap.cl
    override fun getCode() = "CL"
}
