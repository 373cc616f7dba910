/*
 * Runs each non-null runnable on its own newly started thread.
 */
package cymevia.threadutil;

public class BackgroundRunner {

    public static void runInBackground(Runnable runnable) {

        if(runnable == null) {
            return;
        }
        new Thread(runnable).start();
    }
}
