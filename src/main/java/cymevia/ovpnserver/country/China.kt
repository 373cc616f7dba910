/*
 * China entry with code CN and flag mipmap cn; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class China : CountryBase() {
    override fun getFlagResId() = R.mipmap.cn
    override fun getCode() = "CN"
}
