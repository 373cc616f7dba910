// Replacement for an unserved logging helper: writes to android.util.Log.
package com.logging.util;

import android.util.Log;

public class AppLog {
    public static void log(String message) {
        Log.d("AppLog", message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
