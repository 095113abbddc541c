/* Stand-in for the ad SDK's Application class (the SDK itself is not part of this project). */
package com.m3.sdk;

import android.app.Application;

import java.io.File;

import ads.splash.SplashAd;
import ads.splash.SplashHelper;

public class GameApplication extends Application {
    /** The folder of cached ad images, under the app's cache dir; set in onCreate. */
    public static String BITMAPCACHE;
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File cache = new File(getCacheDir(), "bitmapcache");
        cache.mkdirs();
        BITMAPCACHE = cache.getPath();
    }

    /** The current ad that the SDK was handed. */
    public SplashAd currentSplash() {
        return SplashHelper.getAd();
    }
}
