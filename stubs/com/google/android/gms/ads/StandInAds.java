// Shared by the ad stand-ins in stubs/ (AdMob and Audience Network are ad services, not rebuilt):
// a request is answered on the main thread, filled with a placeholder made from its unit id when
// the device has an active network, failed otherwise. Nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public final class StandInAds {
    public static final int ERROR_NO_FILL = 3;

    public static void answer(Context context, Runnable filled, Runnable failed) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(online ? filled : failed);
    }

    public static TextView placeholder(Context context, String unitId) {
        TextView view = new TextView(context);
        view.setText("Ad · " + unitId);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 236, 179));
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
