/*
 * Writes debug messages to the Android log under tag ads.splash.
 */
package ads.splash;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("ads.splash", message);
    }
}
