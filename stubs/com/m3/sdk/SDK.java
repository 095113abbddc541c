/*
 * Stand-in for the ad SDK (the real SDK is not part of this project). It keeps what it is told in
 * plain fields and answers "no ad / not loaded / not available" until a caller sets otherwise.
 * The exit dialog and the splash are the project's own ad views.
 */
package com.m3.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.m3.sdk.ads.AdBannerType;
import com.m3.sdk.ads.AdNativeType;
import com.m3.sdk.ads.AdSize;
import com.m3.sdk.ads.canvas.listener.OnExitListener;
import com.m3.sdk.ads.canvas.listener.OnNoListener;

import java.util.ArrayList;
import java.util.List;

import ads.splash.AdCallback;
import ads.splash.ExitDialogView;
import ads.splash.SplashCache;
import ads.splash.SplashHelper;

public class SDK {
    public static Activity activity;
    public static boolean umengGame;
    public static AdNativeType nativeType;
    public static AdBannerType bannerType;
    public static boolean resumed;
    public static boolean resumeAdOff;
    public static boolean exited;
    public static Dialog exitDialog;
    /** The last thing the splash reported: "received", "failed" or "closed". */
    public static String splashEvent;

    public static boolean bannerShown;
    public static boolean nativeLoaded;
    public static boolean nativeWithNgs;
    public static boolean nativeWithBanner;
    public static boolean nativeShown;
    /** Width, height, x and y of the last native ad shown. */
    public static int[] nativePlace;
    /** The types of the game (pop) ads asked for: 0 to show, 1 to end. */
    public static final List<Integer> gameAds = new ArrayList<Integer>();
    public static boolean videoReady;
    public static int videosPlayed;
    public static boolean iconAvailable;
    public static int iconClicks;
    public static boolean giftAvailable;
    public static int giftsShown;
    /** "start ", "finish " or "fail " and the level's key, in order. */
    public static final List<String> levels = new ArrayList<String>();

    public static void useUmengGame(boolean use) {
        umengGame = use;
    }

    public static void setNativeAdType(AdNativeType type) {
        nativeType = type;
    }

    public static void onCreate(Activity gameActivity) {
        activity = gameActivity;
        SplashCache.activity = gameActivity;
        AdSize.init(gameActivity);
    }

    /** Shows the current splash ad, if the SDK was handed one. */
    public static void showFullScreen(Activity gameActivity) {
        if (SplashHelper.getAd() == null) {
            return;
        }
        SplashHelper.showSplash(gameActivity, "1", null, new AdCallback() {
            public void onAdReceive() {
                splashEvent = "received";
            }

            public void onAdFailed(String reason) {
                splashEvent = "failed";
            }

            public void onAdClosed() {
                splashEvent = "closed";
            }
        }, null, null);
    }

    public static void adRequestBanner(Activity gameActivity, AdBannerType type) {
        bannerType = type;
        bannerShown = true;
    }

    public static void onResume(Activity gameActivity) {
        resumed = true;
    }

    public static void onPause(Activity gameActivity) {
        resumed = false;
    }

    public static void onDestroy(Activity gameActivity) {
        activity = null;
    }

    /** Closes the native ad if one shows; returns whether it did. */
    public static boolean onBackPressed() {
        boolean closed = nativeShown;
        nativeShown = false;
        return closed;
    }

    /** Shows the exit dialog: Yes reaches the listener, Cancel and the corner dismiss it. */
    public static void exit(Activity gameActivity, final OnExitListener listener) {
        final Dialog dialog = new Dialog(gameActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(new ExitDialogView(gameActivity, 101, new OnExitListener() {
            public void onExitEvent() {
                dialog.dismiss();
                listener.onExitEvent();
            }
        }, new OnNoListener() {
            public void onCancelEvent() {
                dialog.dismiss();
            }
        }, null));
        dialog.show();
        exitDialog = dialog;
    }

    public static void exitExtra() {
        exited = true;
    }

    public static void setResumeAdOffNextTime() {
        resumeAdOff = true;
    }

    public static void playVideo(Activity gameActivity) {
        videosPlayed++;
    }

    public static boolean canPlayVideo() {
        return videoReady;
    }

    public static boolean getDevAdSwitch() {
        return iconAvailable;
    }

    public static void devAdClick() {
        iconClicks++;
    }

    public static void showGameAd(Activity gameActivity, int type) {
        gameAds.add(type);
    }

    public static void nativeAdHide() {
        nativeShown = false;
    }

    public static void showBanner(Activity gameActivity) {
        bannerShown = true;
    }

    public static void hideBanner(Activity gameActivity) {
        bannerShown = false;
    }

    public static boolean getNativeWithNgs() {
        return nativeWithNgs;
    }

    public static boolean getNativeLoaded() {
        return nativeLoaded;
    }

    public static boolean getNativeWithBanner() {
        return nativeWithBanner;
    }

    public static void nativeAdShow(int width, int height, int x, int y) {
        nativeShown = true;
        nativePlace = new int[] {width, height, x, y};
    }

    public static void startLevel(String level) {
        levels.add("start " + level);
    }

    public static void finishLevel(String level) {
        levels.add("finish " + level);
    }

    public static void failLevel(String level) {
        levels.add("fail " + level);
    }

    public static boolean isGiftAdAvailable(Activity gameActivity) {
        return giftAvailable;
    }

    public static void showGiftAd(Activity gameActivity) {
        giftsShown++;
    }
}
