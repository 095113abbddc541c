package ads.splash;

import android.app.Activity;

public class SplashCache {
    /** The game's activity, which the simple exit dialog finishes. */
    public static Activity activity;
    /** An ad loaded ahead of time; the next image splash takes it and clears it. */
    public static SplashAd preloadedAd;
    /** When the last splash was closed, in ms; the back key is ignored for a while after it. */
    public static long lastCloseTime;
}
