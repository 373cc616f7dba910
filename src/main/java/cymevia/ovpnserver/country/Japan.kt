/*
 * Japan entry with code JP and flag mipmap jp; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Japan: CountryBase() {
    override fun getFlagResId() = R.mipmap.jp
    override fun getCode() = "JP"
}
