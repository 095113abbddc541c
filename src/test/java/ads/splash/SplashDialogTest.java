/*
 * Drives SplashHelper.showSplash with a callback that counts receive, fail and close events, then
 * inspects the latest dialog. The ad comes from the imageUrl argument, from SplashHelper.getAd or
 * from SplashCache.preloadedAd. The tests check which sources fail, which layout a version and
 * screen pick, the expiry day, and that closing by button, back key, timer or a second thread
 * reports only one close. Real-time waits use Thread.sleep.
 */
package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m3.sdk.ads.AdSize;
import com.zentafen.three.candymatch.free.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
    private static final String TARGET = "http://promo/target";
    private AppActivity activity;
    private int received, failed, closed;
    /**
     * A one-shot action run from inside onAdClosed. It is cleared before it runs, so a close
     * reported during it cannot start it again.
     */
    private Runnable whileClosing;

    @Before
    public void start() throws Exception {
        AdTestSupport.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Passes no more listener and TARGET as the target URL. It returns whether a splash shows.
     */
    private boolean show(String version, String imageUrl) {
        return SplashHelper.showSplash(activity, version, null, new AdCallback() {
            public void onAdReceive() {
                received++;
            }

            public void onAdFailed(String reason) {
                failed++;
            }

            public void onAdClosed() {
                closed++;
                Runnable then = whileClosing;
                whileClosing = null;
                if (then != null) {
                    then.run();
                }
            }
        }, imageUrl, TARGET);
    }

    private static View content() {
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View cachedImage() {
        for (View view : AdTestSupport.views(content(), View.class)) {
            if (AdTestSupport.showsCachedImage(view)) {
                return view;
            }
        }
        return null;
    }

    /** "image", "framed" or "featured", by what the shown layout looks like. */
    private static String layout() {
        // Only the image layout has the cached image as its root background; the framed and
        // featured layouts have color backgrounds told apart by value.
        if (AdTestSupport.showsCachedImage(content())) {
            return "image";
        }
        return ((ColorDrawable) content().getBackground()).getColor() == 0x80000000 ? "framed" : "featured";
    }

    /**
     * Hands an ad with a cached image and its own link to SplashHelper, for shows that pass a null
     * imageUrl.
     */
    private SplashAd handAd(int showSeconds) throws Exception {
        SplashAd ad = new SplashAd();
        ad.imageUrl = AdTestSupport.cacheImage("http://cdn/current.png");
        ad.linkUrl = "http://promo/current";
        ad.showSeconds = showSeconds;
        SplashHelper.setAd(ad);
        return ad;
    }

    /**
     * Runs the tasks queued on the main looper, so work the dialog posts there has happened before
     * its state is checked.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageUrlAdShowsInEachLayoutAndATapOpensTheTargetOnce() throws Exception {
        String url = AdTestSupport.cacheImage("http://cdn/given.png");
        String[] expected = {"image", "framed", "featured"};
        // Round 0 is a portrait phone, round 1 a tablet and round 2 a landscape tablet, giving the
        // image, framed and featured layouts. received keeps counting across rounds while closed
        // restarts at 0 each round.
        for (int i = 0; i < 3; i++) {
            AdSize.isTablet = i > 0;
            if (i == 2) {
                RuntimeEnvironment.setQualifiers("+land");
            }
            closed = 0;
            assertTrue(show("1", url));
            assertEquals(i + 1, received);
            assertEquals(expected[i], layout());
            Dialog dialog = ShadowDialog.getLatestDialog();
            cachedImage().performClick();
            idle();
            assertEquals(TARGET, shadowOf(activity).getNextStartedActivity().getDataString());
            assertFalse(dialog.isShowing());
            assertEquals(1, closed);
        }
        // The last featured dialog's button opens TARGET again but reports no second close.
        assertEquals("Featured Game", AdTestSupport.views(content(), TextView.class).get(0).getText().toString());
        AdTestSupport.views(content(), ImageButton.class).get(0).performClick();
        assertEquals(TARGET, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, closed);
        assertEquals(0, failed);
    }

    @Test
    public void imageLayoutClosesItselfAfterEightSeconds() throws Exception {
        assertTrue(show("1", AdTestSupport.cacheImage("http://cdn/timed.png")));
        // After 7.5 s nothing has closed. Polling every 50 ms for up to 2.5 s more expects the
        // close by about 10 s, without idling the looper.
        Thread.sleep(7500);
        assertEquals(0, closed);
        long end = System.currentTimeMillis() + 2500;
        while (closed == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, closed);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private String layoutFor(String version, boolean tablet) throws Exception {
        AdSize.isTablet = tablet;
        assertTrue(show(version, AdTestSupport.cacheImage("http://cdn/layout.png")));
        String layout = layout();
        SplashHelper.closeSplash();
        return layout;
    }

    @Test
    public void versionAndScreenChooseTheLayout() throws Exception {
        // Version 3 picks framed on a tablet and image on a phone; version 2 on a landscape phone
        // picks featured.
        assertEquals("framed", layoutFor("3", true));
        assertEquals("image", layoutFor("3", false));
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("featured", layoutFor("2", false));
    }

    @Test
    public void adSourcesThatFail() throws Exception {
        // Version 0, an uncached URL, and a null URL with no handed ad each fail, and no dialog is
        // created.
        assertFalse(show("0", null));
        assertFalse(show("1", "http://cdn/missing.png"));
        assertFalse(show("1", null));
        assertEquals(3, failed);
        assertNull(ShadowDialog.getLatestDialog());

        // The handed ad is moved into the preload slot. The first show takes and clears it, so the
        // second finds no ad and fails.
        SplashAd preloaded = handAd(0);
        SplashHelper.setAd(null);
        SplashCache.preloadedAd = preloaded;
        assertTrue(show("1", null));
        assertNull(SplashCache.preloadedAd);
        assertFalse(show("1", null));
        assertEquals(4, failed);
    }

    @Test
    public void expiredAdFailsAndOneExpiringTodayShows() throws Exception {
        handAd(0);
        // yyMMdd holds only the day: 86400000 ms earlier is yesterday, which fails, while today's
        // date still shows.
        AdConfig.expireDate = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertFalse(show("1", null));
        assertEquals(1, failed);
        AdConfig.expireDate = new SimpleDateFormat("yyMMdd").format(new Date());
        assertTrue(show("1", null));
        assertEquals(1, received);
    }

    @Test
    public void closedOnceAcrossCloseButtonBackKeyAndTimer() throws Exception {
        // With a one-second display time, the close button, back key and a 1.3 s wait all try to
        // close, yet one close is reported. The image opens the handed ad's linkUrl, not TARGET.
        handAd(1);
        assertTrue(show("1", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdTestSupport.views(content(), ImageButton.class).get(0).performClick();
        dialog.onBackPressed();
        Thread.sleep(1300);
        cachedImage().performClick();
        assertEquals("http://promo/current", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, closed);
    }

    @Test
    public void timerClosingWhileTheUserClosesReportsOneClose() throws Exception {
        handAd(0);
        assertTrue(show("1", null));
        final SplashDialog dialog = (SplashDialog) ShadowDialog.getLatestDialog();
        final Thread timer = new Thread() {
            public void run() {
                dialog.close();
            }
        };
        // The second close runs on another thread while onAdClosed is still running. join waits at
        // most 500 ms, so the test cannot hang there.
        whileClosing = new Runnable() {
            public void run() {
                timer.start();
                try {
                    timer.join(500);
                } catch (InterruptedException e) {
                }
            }
        };
        AdTestSupport.views(content(), ImageButton.class).get(0).performClick();
        timer.join();
        assertEquals(1, closed);
    }

    @Test
    public void backKeyIgnoredWithinTheGuardTimeAfterTheLastClose() throws Exception {
        handAd(0);
        show("1", null);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With a close just now, both back key events go unconsumed and the dialog stays open. A
        // close 3000 ms ago lets back close it.
        SplashCache.lastCloseTime = System.currentTimeMillis();
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());

        SplashCache.lastCloseTime = System.currentTimeMillis() - 3000;
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, closed);
        assertFalse(dialog.isShowing());
    }
}
