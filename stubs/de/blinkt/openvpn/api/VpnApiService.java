// Stand-in for the OpenVPN engine (a host program): the bound service behind IOpenVPNAPIService.
// It has no tunnel and no native code: a profile that parses goes through CONNECTING, AUTH,
// GET_CONFIG and ASSIGN_IP to CONNECTED, 400 ms apart, and then counts a steady 2048 bytes in and
// 512 out each second through OpenVPNStatusService; a config that doesn't parse gives AUTH_FAILED,
// and startVPN then fails with the parser's message; disconnecting gives EXITING, then NOPROCESS.
package de.blinkt.openvpn.api;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNStatusService;
import de.blinkt.openvpn.core.ProfileManager;

public class VpnApiService extends Service {
    private static final String[] STEPS = {"AUTH", "GET_CONFIG", "ASSIGN_IP", "CONNECTED"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks sit in a plain list, so one from a dead process stays registered and report just
     * skips its error; the engine's RemoteCallbackList drops such callbacks.
     */
    private final List<IOpenVPNStatusCallback> callbacks = new ArrayList<>();
    private String uuid = "";
    private String state = "NOPROCESS";
    private long in, out;

    private final Runnable count = new Runnable() {
        @Override
        public void run() {
            in += 2048;
            out += 512;
            OpenVPNStatusService.updateByteCount(in, out);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * There is no caller check here: the engine's API service checks the calling app's permission
     * before it acts, while this binder serves any client that binds.
     */
    private final IOpenVPNAPIService.Stub binder = new IOpenVPNAPIService.Stub() {
        @Override
        public APIVpnProfile addNewVPNProfile(String name, boolean userEditable, String config) {
            try {
                VpnProfile profile = parse(config);
                ProfileManager.add(profile);
                return new APIVpnProfile(profile.uuid);
            } catch (IOException | ConfigParser.ConfigParseError e) {
                return null;
            }
        }

        @Override
        public void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException {
            callbacks.add(callback);
            callback.newStatus(uuid, state, "", ConnectionStatus.of(state).name());
        }

        @Override
        public void unregisterStatusCallback(IOpenVPNStatusCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void startProfile(String profileUuid) {
            start(ProfileManager.get(VpnApiService.this, profileUuid));
        }

        @Override
        public void disconnect() {
            if (state.equals("NOPROCESS")) return;
            handler.removeCallbacksAndMessages(null);
            report("EXITING");
            handler.post(() -> report("NOPROCESS"));
        }

        @Override
        public void startVPN(String config) throws RemoteException {
            VpnProfile profile;
            try {
                profile = parse(config);
            } catch (IOException | ConfigParser.ConfigParseError e) {
                start(null);
                throw new RemoteException("Cannot use this profile: " + e.getMessage());
            }
            ProfileManager.add(profile);
            start(profile);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private VpnProfile parse(String config) throws IOException, ConfigParser.ConfigParseError {
        ConfigParser parser = new ConfigParser();
        parser.parseConfig(new StringReader(config));
        return parser.convertProfile();
    }

    private void start(VpnProfile profile) {
        handler.removeCallbacksAndMessages(null);
        if (profile == null) {
            report("AUTH_FAILED");
            return;
        }
        uuid = profile.uuid;
        in = 0;
        out = 0;
        report("CONNECTING");
        for (int i = 0; i < STEPS.length; i++) {
            String step = STEPS[i];
            handler.postDelayed(() -> {
                report(step);
                if (step.equals("CONNECTED")) handler.postDelayed(count, 1000);
            }, 400L * (i + 1));
        }
    }

    private void report(String newState) {
        state = newState;
        for (IOpenVPNStatusCallback callback : new ArrayList<>(callbacks)) {
            try {
                callback.newStatus(uuid, state, "", ConnectionStatus.of(state).name());
            } catch (RemoteException ignored) {
            }
        }
    }
}
