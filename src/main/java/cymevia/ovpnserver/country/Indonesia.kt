/*
 * Indonesia entry with code ID and flag mipmap id; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Indonesia: CountryBase() {
    override fun getFlagResId() = R.mipmap.id
    override fun getCode() = "ID"
}
