// Stand-in for the OpenVPN engine (a host program): a stored profile as its API hands it out.
package de.blinkt.openvpn.api;

public class APIVpnProfile {
    /** The profile's uuid. */
    public final String mUUID;

    public APIVpnProfile(String uuid) {
        this.mUUID = uuid;
    }
}
