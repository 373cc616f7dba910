/*
 * Russia entry with code RU and flag mipmap ru; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Russia : CountryBase() {
    override fun getFlagResId() = R.mipmap.ru
    override fun getCode() = "RU"
}
