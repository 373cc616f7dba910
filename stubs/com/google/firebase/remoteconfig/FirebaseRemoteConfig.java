// Stand-in for Firebase Remote Config (a server): its values come from the settings file that
// ships with the app, assets/remote_config.properties; a run may override one with the Java
// system property remote_config.KEY; an unset key reads "" or false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Fetches and activates the values: here, reads the settings file again. */
    public Task<Boolean> fetchAndActivate() {
        values.clear();
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getAssets().open("remote_config.properties")) {
            values.load(in);
            return Tasks.forResult(true);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        return System.getProperty("remote_config." + key, values.getProperty(key, ""));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
