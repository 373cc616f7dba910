/*
 * Context helpers: finding this process's name suffix, opening an installed app or its store page,
 * picking a cache file for a .ovpn profile and passing it to other apps, and converting dp to
 * pixels. shareFile and viewFile both build a FileProvider content URI for the file. Each one
 * grants read and write access on that URI to every activity that can handle its intent, then
 * shows a chooser.
 */
package cymevia.ovpnserver.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.support.v4.content.FileProvider
import java.io.File

fun Context.getProcessSuffix(): String {
    val pid = Process.myPid()
    var processSuffix = ""
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (process in manager.runningAppProcesses) {
        if (process.pid == pid) {
            processSuffix = process.processName
            // For a process named "pkg:vpn" the suffix is "vpn", and the default process, with no
            // colon, gives "Main". If no running process has this pid, the empty string is
            // returned.
            processSuffix =
                if (processSuffix.contains(":"))
                    processSuffix.split(":")[1]
                else "Main"
            break
        }
    }

    return processSuffix
}

fun Context.openStoreLink(packageName: String, publisherId : String?) {
    val pm = packageManager
    // A null publisher id is sent as an empty referrer value.
    if (pm.isPackageInstalled(packageName))
        launchApp(this, packageName)
    else startMarket(this, packageName, publisherId ?: "")
}

/**
 * Create intent for market
 *
 * @param appPackage app package
 * @param publisherId publisher id
 */
private fun startMarket(context : Context, appPackage: String, publisherId: String) {
    try {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage&referrer=utm_source%3D$publisherId"))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    } catch (anfe: Throwable) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage&referrer=utm_source%3D$publisherId"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/**
 * Launch app by package name
 *
 * @param appPackage app package
 */
private fun launchApp(context : Context,appPackage: String) {
    val manager = context.packageManager
    try {
        context.startActivity(manager.getLaunchIntentForPackage(appPackage))
    } catch (e: Exception) {
        return
    }
}


/***
 * Get the cache file for the given profile name
 */
fun Context.getCacheFile(filename : String): File {
    //Find the dir to save the cached file
    val sdState = android.os.Environment.getExternalStorageState()
    val cacheDir: File
    val isSDPresent = android.os.Environment.MEDIA_MOUNTED == sdState

    // The internal cache is used only when external storage is removable and not mounted.
    // Otherwise the external cache dir is used.
    cacheDir = if (android.os.Environment.isExternalStorageRemovable() && !isSDPresent)
        this.cacheDir
    else
        externalCacheDir
    // For filename "host_US" the result is "host_US.ovpn" inside the chosen dir.
    val cacheFileName = String.format("%s.ovpn", filename)
    return File(cacheDir, cacheFileName)
}

fun Context.shareFile(file : File) {
    // The authority must match a FileProvider registered under that name, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(this, "cymevia.ovpnserver.fileprovider", file)

    val intent = Intent(Intent.ACTION_SEND)

    intent.addCategory(Intent.CATEGORY_DEFAULT)
    intent.setDataAndType(uri, "application/x-openvpn-profile")
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    // Only activities matching the default category receive URI grants before the chooser opens.
    val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    for (resolveInfo in resInfoList) {
        val packageName = resolveInfo.activityInfo.packageName
        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    startActivity(Intent.createChooser(intent, "Export Ovpn"))
}

/**
 * Follows the same grant steps as shareFile, but uses ACTION_VIEW and passes the URI only as data,
 * so the chooser lists apps that open the profile.
 */
fun Context.viewFile( file : File) {
    val uri = FileProvider.getUriForFile(this, "cymevia.ovpnserver.fileprovider", file)

    val onGoingIntent = Intent(Intent.ACTION_VIEW)

    onGoingIntent.addCategory(Intent.CATEGORY_DEFAULT)
    onGoingIntent.setDataAndType(uri, "application/x-openvpn-profile")
    val resInfoList = packageManager.queryIntentActivities(onGoingIntent, PackageManager.MATCH_DEFAULT_ONLY)
    for (resolveInfo in resInfoList) {
        val packageName = resolveInfo.activityInfo.packageName
        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    startActivity(Intent.createChooser(onGoingIntent, "Export Ovpn"))
}


/**
 * Converts dp to pixels using the system display density
 */
fun Resources.dpToPx(dp: Float): Int {
    // Uses the system density, not this Resources object, and adding 0.5 before truncating rounds
    // to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
    // becomes 26.
    return ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f).toInt()
}
