/*
 * Detects the main thread by comparing this thread's Looper with the main Looper.
 */
package cymevia.threadutil;

import android.os.Looper;

public class MainThreadChecker {

    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
