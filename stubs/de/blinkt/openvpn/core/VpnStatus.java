// Stand-in for the OpenVPN engine (a host program): the text of each connection state.
package de.blinkt.openvpn.core;

import cymevia.ovpnserver.R;

public class VpnStatus {
    public static int getLocalizedState(String state) {
        switch (state) {
            case "CONNECTING": return R.string.state_connecting;
            case "AUTH": return R.string.state_auth;
            case "GET_CONFIG": return R.string.state_get_config;
            case "ASSIGN_IP": return R.string.state_assign_ip;
            case "CONNECTED": return R.string.state_connected;
            case "EXITING": return R.string.state_exiting;
            case "NOPROCESS": return R.string.state_noprocess;
            case "AUTH_FAILED": return R.string.state_auth_failed;
            // States the real engine names, such as RECONNECTING or WAIT, fall to state_unknown
            // here.
            default: return R.string.state_unknown;
        }
    }
}
