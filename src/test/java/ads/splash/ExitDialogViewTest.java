/*
 * Checks the three ExitDialogView styles: 101 with yes, cancel and an optional more button, 102
 * listing promo items from SplashHelper.getItems, and 103 showing SplashHelper.getAd as a banner
 * in portrait and a star layout in landscape. Before every test the static state is reset and a
 * fresh AppActivity is built. build wires three counters in as the exit, cancel and more actions.
 * Buttons and images are found depth first, so each asserted index depends on the order in which
 * the view adds its children.
 */
package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m3.sdk.GameApplication;
import com.zentafen.three.candymatch.free.AppActivity;
import com.zentafen.three.candymatch.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogViewTest {
    private AppActivity activity;
    /**
     * The counters are bumped by the actions that build passes in. finishingAtExit records whether
     * the activity was already finishing when exit ran: the simple style expects it to be, the
     * item and star styles do not.
     */
    private int exits, cancels, mores;
    private boolean finishingAtExit;

    @Before
    public void start() throws Exception {
        // Reset comes first, because building the activity fills static fields that a later reset
        // would wipe.
        AdTestSupport.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The lambdas are, in order, the exit, cancel and more actions.
     */
    private ExitDialogView build(int style) {
        return new ExitDialogView(activity, style,
                () -> { exits++; finishingAtExit = activity.isFinishing(); },
                () -> cancels++, () -> mores++);
    }

    private static AdItem item(String title, String link, int type, String imageUrl) {
        AdItem item = new AdItem();
        item.title = title;
        item.link = link;
        item.type = type;
        item.imageUrl = imageUrl;
        return item;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call after a click sees only
     * that click's intent.
     */
    private String nextStartedUrl() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * ImageButton extends ImageView, so buttons are dropped, leaving the plain images that show
     * pictures.
     */
    private static List<ImageView> icons(View view) {
        List<ImageView> icons = new ArrayList<ImageView>();
        for (ImageView image : AdTestSupport.views(view, ImageView.class)) {
            if (!(image instanceof ImageButton)) {
                icons.add(image);
            }
        }
        return icons;
    }

    @Test
    public void simpleDialogYesFinishesThenExitsCancelAndCornerCancel() {
        ExitDialogView view = build(101);
        // Without the more flag there are two image buttons. Index 1 cancels, as does the first
        // plain Button, and index 0 exits.
        List<ImageButton> buttons = AdTestSupport.views(view, ImageButton.class);
        assertEquals(2, buttons.size());
        buttons.get(1).performClick();
        AdTestSupport.views(view, Button.class).get(0).performClick();
        assertEquals(2, cancels);
        assertEquals(0, exits);
        buttons.get(0).performClick();
        assertEquals(1, exits);
        assertTrue(finishingAtExit);
    }

    @Test
    public void moreButtonOnlyWhenEnabled() {
        // With the flag on, the more button is the middle one of three, and its click reaches only
        // the more action.
        FeatureFlags.setMoreEnabled(true);
        List<ImageButton> buttons = AdTestSupport.views(build(101), ImageButton.class);
        assertEquals(3, buttons.size());
        buttons.get(1).performClick();
        assertEquals(1, mores);
        assertEquals(0, exits + cancels);
    }

    @Test
    public void itemDialogShowsOneOrTwoItems() throws Exception {
        // Type 1 turns the link into a market page for a package name. The uncached image URL
        // leaves the icon on the fallback drawable checked below.
        SplashHelper.setItems(Arrays.asList(item("Solo", "com.promo.solo", 1, "http://cdn/none.png")));
        ExitDialogView one = build(102);
        // The height of the third RelativeLayout is kept so the two-item dialog can be shown to be
        // taller.
        int oneHeight = AdTestSupport.views(one, RelativeLayout.class).get(2).getLayoutParams().height;
        // Button extends TextView, so buttons are subtracted to leave the three plain text views.
        assertEquals(3, AdTestSupport.views(one, TextView.class).size() - AdTestSupport.views(one, Button.class).size());
        AdTestSupport.views(one, ImageButton.class).get(0).performClick();
        assertEquals("market://details?id=com.promo.solo", nextStartedUrl());
        BitmapDrawable fallback = (BitmapDrawable) activity.getDrawable(R.drawable.m3_more_icon);
        assertTrue(((BitmapDrawable) icons(one).get(0).getDrawable()).getBitmap().sameAs(fallback.getBitmap()));

        // cacheImage stores both images where the cache looks for them, so both icons show the 40
        // pixel wide bitmap rather than the fallback.
        SplashHelper.setItems(Arrays.asList(item("A", "http://promo/a", 0, AdTestSupport.cacheImage("http://cdn/a.png")),
                item("B", "http://promo/b", 0, AdTestSupport.cacheImage("http://cdn/b.png"))));
        ExitDialogView two = build(102);
        assertTrue(AdTestSupport.views(two, RelativeLayout.class).get(2).getLayoutParams().height > oneHeight);
        List<ImageView> twoIcons = icons(two);
        assertEquals(40, ((BitmapDrawable) twoIcons.get(0).getDrawable()).getBitmap().getWidth());
        assertEquals(40, ((BitmapDrawable) twoIcons.get(1).getDrawable()).getBitmap().getWidth());
        List<TextView> texts = AdTestSupport.views(two, TextView.class);
        String firstTitle = texts.get(0).getText().toString();
        assertEquals(new HashSet<String>(Arrays.asList("A", "B")),
                new HashSet<String>(Arrays.asList(firstTitle, texts.get(2).getText().toString())));
        AdTestSupport.views(two, ImageButton.class).get(0).performClick();
        assertEquals("http://promo/" + firstTitle.toLowerCase(), nextStartedUrl());

        // With two items, image button 2 exits without finishing and 3 cancels, as does the first
        // Button, giving two cancels.
        AdTestSupport.views(two, ImageButton.class).get(2).performClick();
        assertEquals(1, exits);
        assertFalse(finishingAtExit);
        AdTestSupport.views(two, ImageButton.class).get(3).performClick();
        AdTestSupport.views(two, Button.class).get(0).performClick();
        assertEquals(2, cancels);
    }

    @Test
    public void starDialogInLandscapeBannerInPortrait() throws Exception {
        SplashAd ad = new SplashAd();
        ad.title = "Star Title";
        ad.link = "http://promo/star";
        // cacheImage names its file img- plus the hash of the part after the last slash, so this
        // path is the file it writes for star.png.
        ad.imagePath = GameApplication.BITMAPCACHE + "/img-" + "star.png".hashCode();
        AdTestSupport.cacheImage("http://cdn/star.png");
        SplashHelper.setAd(ad);

        // In portrait the banner shows no title. Tapping its cached image opens ad.link, image
        // button 0 exits without finishing and 1 cancels.
        ExitDialogView banner = build(103);
        for (TextView text : AdTestSupport.views(banner, TextView.class)) {
            assertFalse("Star Title".contentEquals(text.getText()));
        }
        for (ImageView image : icons(banner)) {
            if (AdTestSupport.showsCachedImage(image)) {
                image.performClick();
            }
        }
        assertEquals("http://promo/star", nextStartedUrl());
        AdTestSupport.views(banner, ImageButton.class).get(0).performClick();
        assertEquals(1, exits);
        assertFalse(finishingAtExit);
        AdTestSupport.views(banner, ImageButton.class).get(1).performClick();

        // In landscape the star layout shows the title first. packageName is this app's own, so
        // its launch intent is started in place of the link, and image button 2 cancels.
        RuntimeEnvironment.setQualifiers("+land");
        ad.packageName = activity.getPackageName();
        ExitDialogView star = build(103);
        assertEquals("Star Title", AdTestSupport.views(star, TextView.class).get(0).getText().toString());
        AdTestSupport.views(star, ImageButton.class).get(0).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        AdTestSupport.views(star, ImageButton.class).get(2).performClick();
        assertEquals(2, cancels);
    }
}
