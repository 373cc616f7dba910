/*
 * Uruguay entry with code UY and flag mipmap uy; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Uruguay: CountryBase() {
    override fun getFlagResId() = R.mipmap.uy
    override fun getCode() = "UY"
}
