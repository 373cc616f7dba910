// Stand-in for the OpenVPN engine (a host program): the level of a connection state.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED, LEVEL_CONNECTING, LEVEL_NOTCONNECTED, LEVEL_AUTH_FAILED;

    public static ConnectionStatus of(String state) {
        switch (state) {
            case "CONNECTED": return LEVEL_CONNECTED;
            case "NOPROCESS": case "EXITING": return LEVEL_NOTCONNECTED;
            case "AUTH_FAILED": return LEVEL_AUTH_FAILED;
            default: return LEVEL_CONNECTING;
        }
    }
}
