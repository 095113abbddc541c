/*
 * Checks AppActivity's hooks by reading the static fields of SDK, AppEventsLogger and
 * Games.Leaderboards, which record what the activity asked of them. Each test resets that state
 * and builds a resumed activity through a controller, so later lifecycle steps can be driven. The
 * tests cover the lifecycle, the launch splash, back and exit, rating, leaderboard sign-in and
 * scores, and the ad hooks, whose results depend on call counts and SDK flags.
 */
package com.zentafen.three.candymatch.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.facebook.AppEventsLogger;
import com.google.android.gms.games.Games;
import com.m3.sdk.GameApplication;
import com.m3.sdk.SDK;
import com.m3.sdk.ads.AdBannerType;
import com.m3.sdk.ads.AdNativeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

import ads.splash.AdTestSupport;
import ads.splash.ExitDialogView;
import ads.splash.SplashAd;
import ads.splash.SplashDialog;
import ads.splash.SplashHelper;

/**
 * 360x640 dp at xxhdpi, 3 px per dp, is 1080x1920 px; the native ad placement figures depend on
 * this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        AdTestSupport.reset();
        // setup runs create, start and resume. The controller is kept so pause, stop and destroy
        // can be driven later.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchSetsUpTheSdkAndPlacesTheNativeAd() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity, AppActivity.activity);
        assertEquals(activity, AppActivity.context);
        assertEquals("high_levels", AppActivity.leaderboard_high_levels);
        assertTrue(SDK.umengGame);
        assertEquals(AdNativeType.SQUARE, SDK.nativeType);
        assertEquals(activity, SDK.activity);
        assertEquals(AdBannerType.CENTER_BOTTOM, SDK.bannerType);
        // 1080x1920: the placement that AppActivity's own comment gives.
        assertEquals(1008, AppActivity.W_native);
        assertEquals(683, AppActivity.H_native);
        assertEquals(36, AppActivity.X_paused);
        assertEquals(240, AppActivity.Y_paused);
        assertEquals(923, AppActivity.get_Y_Button());
        // Resume turns SDK.resumed and AppEventsLogger.active on, pause turns both off, and
        // destroy clears SDK.activity.
        assertTrue(SDK.resumed);
        assertTrue(AppEventsLogger.active);

        controller.pause();
        assertFalse(SDK.resumed);
        assertFalse(AppEventsLogger.active);
        controller.stop().destroy();
        assertNull(SDK.activity);
    }

    @Test
    public void launchShowsTheSplashAdThatTheSdkWasHanded() throws Exception {
        SplashAd ad = new SplashAd();
        ad.imageUrl = AdTestSupport.cacheImage("http://cdn/launch.png");
        SplashHelper.setAd(ad);
        // The ad is handed over before this second activity is built; the activity from start saw
        // no ad.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("received", SDK.splashEvent);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
    }

    @Test
    public void backKeyGoesToTheSdk() {
        // Back goes to the SDK, which hides the native ad, and the activity does not finish.
        SDK.nativeShown = true;
        activity.onBackPressed();
        assertFalse(SDK.nativeShown);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitYesEndsTheGameAndCancelKeepsIt() {
        AppActivity.MyExit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ImageButton> buttons = AdTestSupport.views(dialog.findViewById(android.R.id.content), ImageButton.class);
        assertEquals(1, AdTestSupport.views(dialog.findViewById(android.R.id.content), ExitDialogView.class).size());
        // The last image button cancels: the dialog goes, but the activity, SDK and process keep
        // running.
        buttons.get(buttons.size() - 1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(SDK.exited);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        AppActivity.MyExit();
        dialog = ShadowDialog.getLatestDialog();
        // Image button 0 answers yes: the activity finishes, the SDK is told and the process kill
        // is recorded.
        AdTestSupport.views(dialog.findViewById(android.R.id.content), ImageButton.class).get(0).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SDK.exited);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rateOpensTheMarketPage() {
        AppActivity.rate();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zentafen.three.candymatch.free", intent.getDataString());
        assertTrue(SDK.resumeAdOff);
    }

    @Test
    public void rankSignsInFirstThenOpensTheLeaderboard() {
        // The first rank only signs in and starts nothing for a result; idle runs what it posts.
        activity.rank();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isSignedIn());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.rank();
        shadowOf(Looper.getMainLooper()).idle();
        // Once signed in, rank starts the leaderboard with request code 5001 and the high_levels
        // id.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, started.requestCode);
        assertEquals("high_levels", started.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void submitLevelsOnlyWhenSignedIn() {
        // Before sign-in nothing is stored; afterwards 12 is stored under high_levels.
        activity.submitLevels(7);
        assertTrue(Games.Leaderboards.scores.isEmpty());
        activity.beginUserInitiatedSignIn();
        activity.submitLevels(12);
        assertEquals(Long.valueOf(12), Games.Leaderboards.scores.get("high_levels"));
    }

    @Test
    public void videoAd() {
        AppActivity.play_Video();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SDK.videosPlayed);
        assertFalse(AppActivity.can_PlayVideo());
        SDK.videoReady = true;
        assertTrue(AppActivity.can_PlayVideo());
    }

    @Test
    public void iconAd() {
        // Availability follows SDK.iconAvailable; a click reaches the SDK and sets resumeAdOff, as
        // rate does.
        assertFalse(AppActivity.isIconAvailable());
        SDK.iconAvailable = true;
        assertTrue(AppActivity.isIconAvailable());
        AppActivity.iconAdClick();
        assertEquals(1, SDK.iconClicks);
        assertTrue(SDK.resumeAdOff);
    }

    @Test
    public void popAdStartsAndEnds() {
        // Start and end set and clear the pop flag and send game ads 0, then 1.
        activity.ShowPopAd_New();
        assertTrue(AppActivity.getPopOccur());
        activity.ShowPopAd_New_End();
        assertFalse(AppActivity.getPopOccur());
        assertEquals(Arrays.asList(0, 1), SDK.gameAds);
    }

    @Test
    public void nativeAndBannerHide() {
        SDK.nativeShown = true;
        SDK.bannerShown = false;
        // Hiding the native ad brings the banner back.
        activity.native_hide();
        assertFalse(SDK.nativeShown);
        assertTrue(SDK.bannerShown);
        activity.banner_hide();
        assertFalse(SDK.bannerShown);
    }

    @Test
    public void pausedAdIsAPopAdEveryThirdCall() {
        // Calls 1 and 2 return true and send no game ad; call 1 places the native ad at the launch
        // W, H, X and Y. Call 3 sends pop ad 0, hides both ads and returns false. nativeShown is
        // cleared between calls so each call's own effect shows.
        SDK.nativeLoaded = true;
        assertTrue(activity.ad_on_paused());
        assertArrayEquals(new int[] {1008, 683, 36, 240}, SDK.nativePlace);
        assertFalse(SDK.bannerShown);
        SDK.nativeShown = false;
        assertTrue(activity.ad_on_paused());
        assertTrue(SDK.gameAds.isEmpty());

        SDK.nativeShown = false;
        assertFalse(activity.ad_on_paused());
        assertEquals(Arrays.asList(0), SDK.gameAds);
        assertFalse(SDK.bannerShown);
        assertFalse(SDK.nativeShown);
    }

    @Test
    public void winFailAdIsAPopAdEveryThirdCallWithNativeOnlyIfAllowed() {
        // The first two calls send no game ad. The third returns true, sends pop ad 0 and hides
        // the banner, and because nativeWithNgs is on it shows the native ad.
        SDK.nativeLoaded = true;
        SDK.nativeWithNgs = true;
        activity.ad_on_win_fail();
        activity.ad_on_win_fail();
        assertTrue(SDK.gameAds.isEmpty());
        SDK.nativeShown = false;
        SDK.bannerShown = true;
        assertTrue(activity.ad_on_win_fail());
        assertEquals(Arrays.asList(0), SDK.gameAds);
        assertFalse(SDK.bannerShown);
        assertTrue(SDK.nativeShown);
    }

    @Test
    public void loadingShowsNativeOrBannerAsTheSdkSays() {
        // With no native ad loaded, the banner shows and the result is false. With one loaded, the
        // native ad shows instead and nativeWithBanner adds the banner. Four calls send no game
        // ad.
        assertFalse(activity.ad_on_loading());
        assertTrue(SDK.bannerShown);
        assertFalse(SDK.nativeShown);

        SDK.nativeLoaded = true;
        assertTrue(activity.ad_on_loading());
        assertTrue(SDK.nativeShown);
        assertFalse(SDK.bannerShown);

        SDK.nativeWithBanner = true;
        activity.ad_on_loading();
        assertTrue(SDK.bannerShown);
        activity.ad_on_loading();
        assertTrue(SDK.gameAds.isEmpty());
    }

    @Test
    public void levelAnalyticsKeyedByChapterAndPaddedLevel() {
        // Keys are chp, the chapter, an underscore and the padded level: 5 gives 005, 12 gives 012
        // and 123 gives 0123.
        AppActivity.level_start(2, 5);
        AppActivity.level_win(2, 12);
        AppActivity.level_fail(3, 123);
        assertEquals(Arrays.asList("start chp2_005", "finish chp2_012", "fail chp3_0123"), SDK.levels);
    }

    @Test
    public void giftAd() {
        // Availability follows SDK.giftAvailable, and show_full counts one shown gift.
        assertFalse(AppActivity.beGiftAvailable());
        SDK.giftAvailable = true;
        assertTrue(AppActivity.beGiftAvailable());
        AppActivity.show_full();
        assertEquals(1, SDK.giftsShown);
    }
}
