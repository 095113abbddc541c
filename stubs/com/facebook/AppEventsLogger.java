/* Stand-in for Facebook's app events logger (needs a Facebook app id and Facebook's servers). */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    /** Whether the app is active, between activateApp and deactivateApp. */
    public static boolean active;

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }
}
