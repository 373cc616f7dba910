// Stand-in for the OpenVPN engine (a host program): the profiles it was given, by uuid.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final Map<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized VpnProfile get(Context context, String uuid) {
        return profiles.get(uuid);
    }

    public static synchronized void add(VpnProfile profile) {
        profiles.put(profile.uuid, profile);
    }
}
