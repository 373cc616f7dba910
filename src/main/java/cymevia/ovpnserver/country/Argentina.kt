/*
 * Argentina entry with code AR and flag mipmap ar; CountryBase localizes its name.
 */
package cymevia.ovpnserver.country

import cymevia.ovpnserver.R

class Argentina : CountryBase() {
    override fun getFlagResId() = R.mipmap.ar
    override fun getCode() = "AR"
}
