package cymevia.internalad

import android.content.pm.PackageManager

fun PackageManager.isInstalled(packageName: String): Boolean {
    return try {
        this.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
