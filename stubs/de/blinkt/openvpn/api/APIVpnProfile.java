// Stand-in for the OpenVPN engine (a host program): a stored profile as its API hands it out.
package de.blinkt.openvpn.api;

public class APIVpnProfile {
    /** The profile's uuid. */
    public final String a;
    public final String name;
    public final boolean userEditable;

    public APIVpnProfile(String uuid, String name, boolean userEditable) {
        this.a = uuid;
        this.name = name;
        this.userEditable = userEditable;
    }
}
