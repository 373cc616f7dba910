package cymevia.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cymevia.appctx.AppContext;

public final class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo2() {

        // Needs AppContext.application to be set first; otherwise this throws
        // NullPointerException.
        ConnectivityManager cm =
                (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo2();
        // getActiveNetworkInfo returns null when there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }
}
