// Replacement for the tray preferences library (not served): the members the app calls, over
// SharedPreferences.
package net.grandcentrix.tray

import android.content.Context

class AppPreferences(context: Context) {
    /**
     * Values are stored in a private SharedPreferences file, not in the tray library's
     * multi-process content provider.
     */
    private val prefs = context.getSharedPreferences("tray", Context.MODE_PRIVATE)

    fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun contains(key: String): Boolean = prefs.contains(key)

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
