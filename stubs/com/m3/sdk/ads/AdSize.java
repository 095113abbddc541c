/* Stand-in for the ad SDK's screen facts (the SDK itself is not part of this project). */
package com.m3.sdk.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts read from the real display metrics and configuration; SDK.onCreate calls init.
 */
public class AdSize {
    public static boolean isTablet;
    public static boolean largeScreen;
    private static Context context;

    public static void init(Context activity) {
        context = activity.getApplicationContext();
        Configuration config = context.getResources().getConfiguration();
        isTablet = config.smallestScreenWidthDp >= 600;
        largeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    /** Pixels per layout unit: the short side of the screen is 480 units. */
    public static float getScale() {
        return getScreenSize() / 480f;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** The short side of the screen in pixels. */
    public static int getScreenSize() {
        return Math.min(metrics().widthPixels, metrics().heightPixels);
    }

    public static boolean isLandscape() {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
