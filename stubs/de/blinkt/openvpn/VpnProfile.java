// Stand-in for the OpenVPN engine (a host program, not served): a parsed profile.
package de.blinkt.openvpn;

import java.util.UUID;

import de.blinkt.openvpn.core.Connection;

public class VpnProfile {
    public final String uuid = UUID.randomUUID().toString();
    /** Server address of the first connection. */
    public String mServerName;
    public Connection[] mConnections = new Connection[0];
}
