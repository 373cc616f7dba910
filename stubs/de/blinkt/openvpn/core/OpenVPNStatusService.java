// Stand-in for the OpenVPN engine (a host program): the bound service that tells its clients the
// byte counts of the running connection.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class OpenVPNStatusService extends Service {
    /**
     * A plain list, so a callback from a dead process stays and fails silently; the engine's
     * RemoteCallbackList drops such callbacks.
     */
    private static final List<IStatusCallbacks> callbacks = new ArrayList<>();

    private final IServiceStatus.Stub binder = new IServiceStatus.Stub() {
        @Override
        public void registerStatusCallbacks(IStatusCallbacks c) {
            synchronized (callbacks) {
                if (!callbacks.contains(c)) callbacks.add(c);
            }
        }

        @Override
        public void unregisterStatusCallbacks(IStatusCallbacks c) {
            synchronized (callbacks) {
                callbacks.remove(c);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static void updateByteCount(long in, long out) {
        synchronized (callbacks) {
            for (IStatusCallbacks c : callbacks) {
                try {
                    c.updateByteCount(in, out);
                } catch (RemoteException ignored) {
                }
            }
        }
    }
}
