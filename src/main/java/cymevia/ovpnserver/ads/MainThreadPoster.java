package cymevia.ovpnserver.ads;

import android.os.Handler;
import android.os.Looper;

class MainThreadPoster {
    public static void runOnMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
