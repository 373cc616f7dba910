/*
 * Reports whether the device has a connected active network by asking ConnectivityManager, reached
 * through the Application held in AppContext.
 */
package cymevia.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cymevia.appctx.AppContext;

public final class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo() {

        // AppContext.application must already be set, or this throws a NullPointerException.
        ConnectivityManager cm =
                (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
