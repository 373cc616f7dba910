// Stand-in for the OpenVPN engine (a host program): one "remote" of a profile.
package de.blinkt.openvpn.core;

public class Connection {
    public String host;
    /** Uses UDP. */
    public boolean mUseUdp = true;
}
