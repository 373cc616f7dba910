/*
 * Iran entry with code IR and flag mipmap ir; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Iran: CountryBase() {
    override fun getFlagResId() = R.mipmap.ir
    override fun getCode() = "IR"
}
