// Stand-in for the OpenVPN engine (a host program): the API that VpnApiService serves.
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {
    /** Stores a profile made from the config; null when the config does not parse. */
    APIVpnProfile addNewVPNProfile(String name, boolean userEditable, String config) throws RemoteException;

    /** Registers a callback, which is told the current state at once. */
    void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    void unregisterStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    /** Starts a stored profile. */
    void startProfile(String profileUuid) throws RemoteException;

    /** Disconnects. */
    void disconnect() throws RemoteException;

    void startVPN(String config) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNAPIService {
        public static IOpenVPNAPIService asInterface(IBinder binder) {
            return binder instanceof IOpenVPNAPIService ? (IOpenVPNAPIService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
