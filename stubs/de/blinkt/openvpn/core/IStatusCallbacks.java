// Stand-in for the OpenVPN engine (a host program): what its status service reports.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStatusCallbacks extends IInterface {
    void newLogItem(LogItem item) throws RemoteException;

    void updateStateString(String state, String message, int resId, ConnectionStatus level) throws RemoteException;

    void connectedVPN(String uuid) throws RemoteException;

    /** Bytes received and sent since the connection started. */
    void updateByteCount(long in, long out) throws RemoteException;

    abstract class Stub extends Binder implements IStatusCallbacks {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
