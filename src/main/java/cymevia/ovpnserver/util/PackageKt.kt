/*
 * PackageManager checks on this app's own install times and on whether another package is
 * installed. A failed package lookup always yields false.
 */
package cymevia.ovpnserver.util

import android.content.pm.PackageManager

fun PackageManager.isNeverUpdated(): Boolean {
    try {
        val i = getPackageInfo("cymevia.ovpnserver", 0)
        // True when the last update time is unset or equals the first install time.
        return i.lastUpdateTime <= 0 || i.lastUpdateTime == i.firstInstallTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return false
}

fun PackageManager.isInstalledOverDay(): Boolean {
    try {
        val i = getPackageInfo("cymevia.ovpnserver", 0)
        // 86400000 ms is 24 hours since first install.
        if (System.currentTimeMillis() - i.firstInstallTime >= 86400000)
            return true
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return false
}

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    try {
        getPackageInfo(packageName, 0)
        return true
    } catch (e: PackageManager.NameNotFoundException) {
        return false
    }

}
