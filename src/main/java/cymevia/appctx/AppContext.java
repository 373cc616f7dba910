/*
 * Holds a process-wide Application reference, read through a static getter.
 */
package cymevia.appctx;

import android.app.Application;

public class AppContext {

    public static Application application = null;

    public static Application getApplication() {
        return application;
    }
}
