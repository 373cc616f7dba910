/*
 * Decodes the entry's Base64 config, writes it over the cache file named
 * hostName_countryShort.ovpn, and returns that file.
 */
package cymevia.ovpnserver.util

import android.util.Base64
import java.io.File
import cymevia.ovpnserver.OneApplication
import cymevia.ovpnserver.servers.ServerEntry

fun ServerEntry.writeProfileFile(): File {
    val decoded = Base64.decode(configData, Base64.DEFAULT)
    val profile = OneApplication.instance.getCacheFile(hostName + "_" + countryShort)

    profile.writeBytes(decoded)

    return profile
}
