// Stand-in for the OpenVPN engine (a host program): the status service's interface.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceStatus extends IInterface {
    void registerStatusCallbacks(IStatusCallbacks callbacks) throws RemoteException;

    void unregisterStatusCallbacks(IStatusCallbacks callbacks) throws RemoteException;

    abstract class Stub extends Binder implements IServiceStatus {
        /**
         * Remote binders give null here, whereas real AIDL stubs wrap them in proxies.
         */
        public static IServiceStatus asInterface(IBinder binder) {
            return binder instanceof IServiceStatus ? (IServiceStatus) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
