package ads.splash;

import android.content.Context;

import com.m3.sdk.ads.canvas.listener.OnMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the SDK hands the ad views (the promo items and the current ad) and the splash
 * dialog that it shows.
 */
public class SplashHelper {
    private static List<AdItem> items = new ArrayList<AdItem>();
    private static SplashAd ad;
    private static SplashDialog splash;

    public static List<AdItem> getItems() {
        return items;
    }

    public static void setItems(List<AdItem> promoItems) {
        items = promoItems;
    }

    public static SplashAd getAd() {
        return ad;
    }

    public static void setAd(SplashAd currentAd) {
        ad = currentAd;
    }

    /**
     * Builds a splash dialog and shows it when its ad loaded. The callback hears the outcome
     * either way. Returns whether a splash shows.
     */
    public static boolean showSplash(Context context, String version, OnMoreListener moreListener,
                                     final AdCallback callback, String imageUrl, String targetUrl) {
        final boolean[] received = {false};
        SplashDialog dialog = new SplashDialog(context, version, moreListener, new AdCallback() {
            public void onAdReceive() {
                received[0] = true;
                callback.onAdReceive();
            }

            public void onAdFailed(String reason) {
                callback.onAdFailed(reason);
            }

            public void onAdClosed() {
                splash = null;
                SplashCache.lastCloseTime = System.currentTimeMillis();
                callback.onAdClosed();
            }
        }, imageUrl, targetUrl);
        if (received[0]) {
            splash = dialog;
            dialog.show();
        }
        return received[0];
    }

    /**
     * Closes the splash that showSplash showed, if it is still open.
     */
    public static void closeSplash() {
        SplashDialog open = splash;
        if (open != null) {
            open.close();
        }
    }
}
