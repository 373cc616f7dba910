// Stand-in for the OpenVPN engine (a host program): its SecureRandom fixes for old Android
// versions; this stand-in has no native random source to fix.
package de.blinkt.openvpn.core;

public final class PRNGFixes {
    public static void apply() {
    }
}
