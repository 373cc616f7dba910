// Stand-in for the OpenVPN engine (a host program): reads the options of an OpenVPN config that a
// profile needs (remote, proto) and checks that inline blocks such as <ca> are closed.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final List<String[]> remotes = new ArrayList<>();
    private String proto = "udp";

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String inline = null;
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (inline != null) {
                if (line.equals("</" + inline + ">")) inline = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("<")) {
                if (line.startsWith("</") || !line.endsWith(">")) throw new ConfigParseError("Unexpected " + line);
                inline = line.substring(1, line.length() - 1);
                continue;
            }
            // Splits on whitespace only, so quoted arguments and backslash escapes, which the
            // engine's parser honours, are not handled.
            String[] args = line.split("\\s+");
            if (args[0].equals("remote")) {
                if (args.length < 2) throw new ConfigParseError("remote without a host");
                remotes.add(args);
            } else if (args[0].equals("proto")) {
                if (args.length < 2) throw new ConfigParseError("proto without a value");
                proto = args[1];
            }
        }
        if (inline != null) throw new ConfigParseError("Unclosed <" + inline + ">");
        if (remotes.isEmpty()) throw new ConfigParseError("No remote in the config");
    }

    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile();
        // Each remote's port is dropped, since only the host and a UDP-or-TCP flag reach each
        // Connection.
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] args = remotes.get(i);
            Connection connection = new Connection();
            connection.host = args[1];
            connection.mUseUdp = !(args.length > 3 ? args[3] : proto).startsWith("tcp");
            profile.mConnections[i] = connection;
        }
        profile.mServerName = profile.mConnections[0].host;
        return profile;
    }
}
