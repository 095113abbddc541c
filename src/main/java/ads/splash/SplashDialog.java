/*
 * Shows a full-screen splash advertisement as a dialog and reports what happens to an AdCallback.
 * The constructor uses the version string and the AdSize tablet and orientation flags to choose
 * one of three layouts: a plain image, an image inside a decorative frame, or a featured panel.
 * Each builder finds the image either from the explicit imageUrl or from a splash ad record, and
 * fails early if the cached file is missing or the ad config has expired. It then builds its views
 * and calls onAdReceive or onAdFailed. onCreate installs the built layout, and every close path
 * ends in close(), which reports onAdClosed once and dismisses the dialog.
 */
package ads.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m3.sdk.GameApplication;
import com.m3.sdk.ads.AdSize;
import com.m3.sdk.ads.canvas.listener.OnMoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The whole view tree is built in the constructor, before onCreate runs. The fields carry state
 * between the builders, the click listeners and the close logic: splashAd is read later by click
 * handlers, and whether containerLayout is set decides how the back key closes the dialog.
 */
public class SplashDialog extends Dialog {
    /**
     * The fixed-width yyMMdd digits make String.compareTo order two formatted dates the same way
     * the calendar does within one century. That is what lets the builders compare today's date
     * against AdConfig.expireDate as text.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

    private SplashAd splashAd;
    private RelativeLayout adLayout = null;
    private RelativeLayout containerLayout = null;
    /**
     * Only createImageAd sets this flag. onCreate starts the auto-close timer only when it is set,
     * so the framed and featured layouts never auto-close.
     */
    private boolean adLoaded = false;
    /**
     * Defaults to 8 seconds. The image and featured builders overwrite it with
     * splashAd.showSeconds on the splash-ad path. A value of 0 or less disables auto-close in
     * scheduleAutoClose.
     */
    private int autoCloseSeconds = 8;

    private AdCallback adListener;
    private OnMoreListener moreListener;

    private String imageUrl;
    private String targetUrl;
    /**
     * Guarded by the synchronized close(), so onAdClosed fires at most once even when a timer
     * thread and a button click both call close().
     */
    private boolean closed = false;

    /**
     * When imageUrl is non-null, every builder uses it and targetUrl directly. Otherwise it reads
     * a splash ad record. adListener must not be null, because every path calls it, including
     * version "0".
     */
    public SplashDialog(Context context, String version, OnMoreListener moreListener, AdCallback adListener, String imageUrl, String targetUrl) {
        super(context, ResourceUtil.getStyleId(context, "dialog_splash"));
        this.adListener = adListener;
        this.moreListener = moreListener;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        adLoaded = false;

        // Version "0" reports failure straight away and builds nothing, so adLayout stays null.
        if (version.equalsIgnoreCase("0")) {
        	adListener.onAdFailed(null);
        } else if (version.equalsIgnoreCase("1")) {
        	if (AdSize.isTablet == true) {
                if (AdSize.isLandscape() == true) {
                    adLayout = createFeaturedAd(context);
                } else {
                    adLayout = createFramedAd(context);
                }
        	} else {
                adLayout = createImageAd(context);
        	}
        } else if (version.equalsIgnoreCase("2")) {
        	if (AdSize.isTablet == true) {
                if (AdSize.isLandscape() == true) {
                    adLayout = createFeaturedAd(context);
                } else {
                    adLayout = createFramedAd(context);
                }
        	} else {
                if (AdSize.isLandscape() == true) {
                    adLayout = createFeaturedAd(context);
                } else {
                	// A draw below 3000 out of a bound of 10000 picks the plain image layout;
                	// anything else picks the framed layout.
                	if (RandomUtil.nextInt(10000) < 3000) {
                		adLayout = createImageAd(context);
                	} else {
                		adLayout = createFramedAd(context);
                	}
                }
        	}
        } else {
        	if (AdSize.isTablet == true) {
            	adLayout = createFramedAd(context);
        	} else {
                adLayout = createImageAd(context);
        	}
        }

        // Only createImageAd reads the preloaded ad. Clearing it after the layout is built means a
        // preloaded ad is used for at most one dialog, and later dialogs fall back to
        // currentSplash().
        SplashCache.preloadedAd = null;
    }

    /**
     * Builds a layout whose background is the ad image itself, with a badge and a close button on
     * top. It is the only builder that consumes SplashCache.preloadedAd and sets adLoaded. On any
     * early failure it reports onAdFailed and returns the empty layout.
     */
    private RelativeLayout createImageAd(Context context) {
        RelativeLayout layout = new RelativeLayout(context);

        try {
            String source = null;
            String target = null;

            if (imageUrl != null) {
                // The cache file is named "img-" plus the hash of the URL. If a '/' appears after
                // position 0, only the last path segment is hashed, so "dir/a.png" maps to "img-"
                // plus the hash of "a.png". A URL whose only '/' is its first character hashes the
                // whole string.
                source = GameApplication.BITMAPCACHE
                        + File.separator
                        + "img-" + imageUrl.hashCode();
                int index = imageUrl.lastIndexOf('/');
                if (index > 0) {
                    String src = imageUrl.substring(index+1);
                    source = GameApplication.BITMAPCACHE
                            + File.separator
                            + "img-" + src.hashCode();
                }

                // No cached file means the image was never downloaded. The ad fails instead of
                // showing an empty background.
                if(TextUtils.isEmpty(source) || !(new File(source).exists())) {
                    adListener.onAdFailed(null);
                    return layout;
                }

                target = targetUrl;
            } else {
                // A preloaded ad takes priority over the application's current splash ad.
                if (SplashCache.preloadedAd == null) {
                    splashAd = GameApplication.getInstance().currentSplash();
                } else {
                    splashAd = SplashCache.preloadedAd;
                }

                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onAdFailed(null);
                    return layout;
                } else {
                    // The ad expires once today's yyMMdd text sorts after AdConfig.expireDate. A
                    // null or empty expireDate disables the check.
                    String date = dateFormat.format(new Date());
                    if (AdConfig.expireDate != null
                            && !"".equals(AdConfig.expireDate)
                            && date.compareTo(AdConfig.expireDate) > 0) {
                        adListener.onAdFailed(null);
                        return layout;
                    }
                }

                if (splashAd != null && splashAd.imageUrl != null) {
                    source = GameApplication.BITMAPCACHE
                            + File.separator
                            + "img-" + splashAd.imageUrl.hashCode();

                    String adImageUrl = splashAd.imageUrl;
                    int index = adImageUrl.lastIndexOf('/');
                    if (index > 0) {
                        String src = adImageUrl.substring(index+1);
                        source = GameApplication.BITMAPCACHE
                                + File.separator
                                + "img-" + src.hashCode();
                    }
                }

                if(TextUtils.isEmpty(source) || !(new File(source).exists())) {
                    adListener.onAdFailed(null);
                    return layout;
                }

                target = splashAd.linkUrl;
                // On this path the ad record decides how long the dialog stays up before
                // auto-closing.
                autoCloseSeconds = splashAd.showSeconds;
            }

            // Set before the bitmap is decoded, so a later decode exception still leaves the flag
            // set, even though onAdFailed is reported.
            adLoaded = true;

            // In landscape the bitmap is rotated 90° counter-clockwise so a portrait image fills
            // the rotated screen. Its width and height swap, so 480×800 becomes 800×480. The scale
            // of 1,1 leaves the size unchanged.
            if (AdSize.isLandscape() == true) {
                Bitmap bitmap = BitmapFactory.decodeFile(source);
                Matrix matrix = new Matrix();
                matrix.postScale(1, 1);
                matrix.postRotate(-90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                layout.setBackgroundDrawable(new BitmapDrawable(
                        BitmapFactory.decodeFile(source)));
            }

            final String finalTarget = target;
            final Context finalContext = context;

            // The whole layout is the click target. clickUrl is passed only when a splash ad
            // record was used; on the explicit imageUrl path splashAd was never assigned here.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	AdUtil.openTarget(finalContext, finalTarget, splashAd == null ? null : splashAd.clickUrl);
                    SplashHelper.closeSplash();
                }
            });

            // A 70 dp square for the badge; at a density of 2.0 this is 140 px per side.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));

            ImageView btnNew = new ImageView(context);

            // In portrait the badge sits at the top right as a background resource. In landscape
            // it sits at the top left and is drawn as a rotated bitmap so it matches the rotated
            // ad image.
            if (AdSize.isLandscape() == false) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout.addView(btnNew, layoutParams);

                // The badge is chosen at random from three drawables; draws 0, 1 and 2 map to new,
                // hot and free.
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_new"));
                        break;
                    case 1:
                        btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_hot"));
                        break;
                    case 2:
                        btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_free"));
                        break;
                }
            } else {
                String key = null;
				Matrix matrix = new Matrix();
				matrix.postScale(1, 1);
				matrix.postRotate(-90);

				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layout.addView(btnNew, layoutParams);
				
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                    	key = "m3_dialog_new";
                        break;
                    case 1:
                    	key = "m3_dialog_hot";
                        break;
                    case 2:
                    	key = "m3_dialog_free";
                        break;
                }
                
                // The cast requires the chosen resource to load as a BitmapDrawable, because its
                // bitmap is rotated with the same −90° matrix as the ad image.
                BitmapDrawable bitmapDrawable = (BitmapDrawable)GameApplication.getInstance().getResources().getDrawable(ResourceUtil.getResourceId(context, key));
                Bitmap bitmap = bitmapDrawable.getBitmap();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                btnNew.setImageBitmap(bitmap);
            }

            // The 30 dp close button goes to the top left in portrait and the bottom left in
            // landscape, which is the same visual corner once the image is rotated.
            RelativeLayout.LayoutParams btnCloseLayoutParams = new RelativeLayout.LayoutParams((int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
            if (AdSize.isLandscape() == false) {
            	btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
            	btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            ImageButton btnClose = new ImageButton(context);
            // The close button's look is picked at random among the drawables suffixed 0 to 3.
            btnClose.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_btn_x_"+RandomUtil.nextInt(4)));
            layout.addView(btnClose, btnCloseLayoutParams);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });

            // Success is reported only after every view has been added, so any exception above
            // turns into onAdFailed instead.
            adListener.onAdReceive();
        } catch (Exception e) {
            // Any exception, such as a missing resource or an undecodable image, is reported as
            // failure. The partly built layout is still returned.
            adListener.onAdFailed(null);
        }

        return layout;
    }

    /**
     * Builds a dimmed backdrop with the ad image inset inside a randomly chosen frame, plus a
     * badge and a randomly placed close button. Unlike createImageAd, it ignores
     * SplashCache.preloadedAd and leaves autoCloseSeconds and adLoaded untouched. containerLayout
     * holds the frame and close button so they can be animated away together.
     */
    private RelativeLayout createFramedAd(Context context) {
        RelativeLayout layout = new RelativeLayout(context);

        try {
            String source = null;
        	String target = null;

        	if (imageUrl != null) {
        		source = GameApplication.BITMAPCACHE
                        + File.separator
                        + "img-" + imageUrl.hashCode();
        		int index = imageUrl.lastIndexOf('/');
        		if (index > 0) {
        			String src = imageUrl.substring(index+1);
                    source = GameApplication.BITMAPCACHE
                            + File.separator
                            + "img-" + src.hashCode();
                }

	            if(TextUtils.isEmpty(source) || !(new File(source).exists())) {
	                adListener.onAdFailed(null);
	                return layout;
	            }

        		target = targetUrl;
			} else {
	            // This builder always reads the current splash ad; it never consults the preloaded
	            // one.
	            splashAd = GameApplication.getInstance().currentSplash();
	            if (splashAd == null || splashAd.imageUrl == null) {
	                adListener.onAdFailed(null);
	                return layout;
	            } else {
	            	Logger.log("Show Self:" + splashAd.debugName);
	            	String date = dateFormat.format(new Date());
	            	if (AdConfig.expireDate != null
                            && !"".equals(AdConfig.expireDate)
                            && date.compareTo(AdConfig.expireDate) > 0) {
	            		adListener.onAdFailed(null);
	            		return layout;
	            	}
	            }

	            if (splashAd != null && splashAd.imageUrl != null) {
	                source = GameApplication.BITMAPCACHE
	                        + File.separator
	                        + "img-" + splashAd.imageUrl.hashCode();

	                String adImageUrl = splashAd.imageUrl;
	                int index = adImageUrl.lastIndexOf('/');
	                if (index > 0) {
	                    String src = adImageUrl.substring(index+1);
	                    source = GameApplication.BITMAPCACHE
	                            + File.separator
	                            + "img-" + src.hashCode();
	                }
	            }

	            if(TextUtils.isEmpty(source) || !(new File(source).exists())) {
	                adListener.onAdFailed(null);
	                return layout;
	            }

	            target = splashAd.linkUrl;
			}

            // 0x80000000 is black at alpha 0x80, about half opacity, so the content behind the
            // dialog stays faintly visible.
            layout.setBackgroundColor(0x80000000);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Assigning containerLayout here makes onBackPressed use the animated close path for
            // this dialog.
            containerLayout = new RelativeLayout(context);
            layout.addView(containerLayout, layoutParams);

            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The inset is larger on tablets. At a density of 2.0, a tablet frame sits 180 px from
            // the sides and 162 px from the top and bottom, while a phone frame sits 30 px and 54
            // px in.
            if (AdSize.isTablet == true) {
                frameParams.setMargins((int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()), (int)(90*AdSize.getDensity()), (int)(81*AdSize.getDensity()));
            } else {
                frameParams.setMargins((int)(15*AdSize.getDensity()), (int)(27*AdSize.getDensity()), (int)(15*AdSize.getDensity()), (int)(27*AdSize.getDensity()));
            }

            RelativeLayout frame = new RelativeLayout(context);
            // The frame drawable is chosen at random among the resources suffixed 0 to 5.
            frame.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_frame_" + RandomUtil.nextInt(6)));

            containerLayout.addView(frame, frameParams);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            frame.addView(imageView, imageParams);

            // View.setBackground exists only from API 16 (Jelly Bean). Older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable drawable = AdUtil.toDrawable(BitmapFactory.decodeFile(source));
                imageView.setBackground(drawable);
            } else {
                imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(source)));
            }

            final String finalTarget = target;
            final Context finalContext = context;

            // Only the image inside the frame opens the target; tapping the dimmed backdrop does
            // nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	AdUtil.openTarget(finalContext, finalTarget, splashAd == null ? null : splashAd.clickUrl);
                    SplashHelper.closeSplash();
                }
            });

            RelativeLayout.LayoutParams btnNewLayoutParams = new RelativeLayout.LayoutParams((int) (70 * AdSize.getDensity()), (int) (70 * AdSize.getDensity()));
            btnNewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView btnNew = new ImageView(context);
            frame.addView(btnNew, btnNewLayoutParams);

            switch (RandomUtil.nextInt(3)) {
                case 0:
                    btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_new"));
                    break;
                case 1:
                    btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_hot"));
                    break;
                case 2:
                    btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_free"));
                    break;
            }

            ImageButton btnClose = new ImageButton(context);
            btnClose.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_btn_x_"+RandomUtil.nextInt(4)));

            RelativeLayout.LayoutParams btnCloseLayoutParams = new RelativeLayout.LayoutParams((int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
            // The close button is placed at random in one of six spots: the right or left top
            // corner, each with a 20/10, zero or 5 dp offset.
            switch (RandomUtil.nextInt(6)) {
                case 0:
                    btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnCloseLayoutParams.setMargins(0, (int) (20 * AdSize.getDensity()), (int) (10 * AdSize.getDensity()), 0);
                    break;
                case 1:
                    btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    btnCloseLayoutParams.setMargins(10, (int) (20 * AdSize.getDensity()), 0, 0);
                    break;
                case 2:
                    btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnCloseLayoutParams.setMargins(0, 0, 0, 0);
                    break;
                case 3:
                    btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    btnCloseLayoutParams.setMargins(0, 0, 0, 0);
                    break;
                case 4:
                    btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnCloseLayoutParams.setMargins(0, (int) (5 * AdSize.getDensity()), (int) (5 * AdSize.getDensity()), 0);
                    break;
                case 5:
                    btnCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    btnCloseLayoutParams.setMargins((int) (5 * AdSize.getDensity()), (int) (5 * AdSize.getDensity()), 0, 0);
                    break;
            }

            containerLayout.addView(btnClose, btnCloseLayoutParams);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Up to API 20 (KitKat Watch), the container plays CloseAnimation and the
                    // dialog closes 700 ms later. Newer versions close at once.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                        containerLayout.startAnimation(new CloseAnimation());
                        scheduleDelayedClose();
                    } else {
                        close();
                    }
                }
            });

            adListener.onAdReceive();
        } catch (Exception e) {
            adListener.onAdFailed(null);
        }

        // This runs even after a failure. On API 20 and lower, the open animation plays only when
        // the current millisecond count is even, which is roughly half the time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (System.currentTimeMillis() % 2 == 0) {
                layout.startAnimation(new OpenAnimation());
            }
        }

        return layout;
    }

    /**
     * Builds a landscape panel: the framed ad image on the left and, on the right, a title, a
     * random hint line, a stars image and Play/More buttons over a dark backdrop. It reads only
     * the current splash ad and sets autoCloseSeconds from it, but not adLoaded.
     */
    @SuppressWarnings("deprecation")
	private RelativeLayout createFeaturedAd(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        // This default title stays when imageUrl was given; on the splash-ad path splashAd.title
        // replaces it.
        String title = "Featured Game";

		try {
            String source = null;
            String target = null;

            if (imageUrl != null) {
                source = GameApplication.BITMAPCACHE
                        + File.separator
                        + "img-" + imageUrl.hashCode();
                int index = imageUrl.lastIndexOf('/');
                if (index > 0) {
                    String src = imageUrl.substring(index+1);
                    source = GameApplication.BITMAPCACHE
                            + File.separator
                            + "img-" + src.hashCode();
                }

                if(TextUtils.isEmpty(source) || !(new File(source).exists())) {
                    adListener.onAdFailed(null);
                    return layout;
                }

                target = targetUrl;
            } else {
                splashAd = GameApplication.getInstance().currentSplash();

                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onAdFailed(null);
                    return layout;
                } else {
                    String date = dateFormat.format(new Date());
                    if (AdConfig.expireDate != null
                            && !"".equals(AdConfig.expireDate)
                            && date.compareTo(AdConfig.expireDate) > 0) {
                        adListener.onAdFailed(null);
                        return layout;
                    }
                }

                if (splashAd != null && splashAd.imageUrl != null) {
                    source = GameApplication.BITMAPCACHE
                            + File.separator
                            + "img-" + splashAd.imageUrl.hashCode();

                    String adImageUrl = splashAd.imageUrl;
                    int index = adImageUrl.lastIndexOf('/');
                    if (index > 0) {
                        String src = adImageUrl.substring(index+1);
                        source = GameApplication.BITMAPCACHE
                                + File.separator
                                + "img-" + src.hashCode();
                    }
                }

                if(TextUtils.isEmpty(source) || !(new File(source).exists())) {
                    adListener.onAdFailed(null);
                    return layout;
                }

                target = splashAd.linkUrl;
				title = splashAd.title;

                autoCloseSeconds = splashAd.showSeconds;
			}

            // 0xd5303030 is dark gray at alpha 0xd5, roughly 84% opaque.
            layout.setBackgroundColor(0xd5303030);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            containerLayout = new RelativeLayout(context);
            layout.addView(containerLayout, layoutParams);

            // The row wraps its content horizontally and is centered in the container, so the
            // image and the text column sit together in the middle.
            RelativeLayout.LayoutParams layoutAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutAdParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            LinearLayout layoutAd = new LinearLayout(context);
            layoutAd.setGravity(Gravity.CENTER);
            layoutAd.setOrientation(LinearLayout.HORIZONTAL);
            containerLayout.addView(layoutAd, layoutAdParams);

            // The image takes 70% of the screen width: 1000 px gives 700 px.
            int width = (int)(AdSize.getScreenWidth()*0.7);
            LinearLayout.LayoutParams layoutLeftParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout frame = new RelativeLayout(context);
            frame.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_frame_" + RandomUtil.nextInt(6)));

            layoutAd.addView(frame, layoutLeftParams);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            frame.addView(imageView, imageParams);
            imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(source)));

            final String finalTarget = target;
            final Context finalContext = context;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	AdUtil.openTarget(finalContext, finalTarget, splashAd == null ? null : splashAd.clickUrl);
                    SplashHelper.closeSplash();
                }
            });

            RelativeLayout.LayoutParams btnNewLayoutParams = new RelativeLayout.LayoutParams((int) (45 * AdSize.getDensity()), (int) (45 * AdSize.getDensity()));
            btnNewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView btnNew = new ImageView(context);
            frame.addView(btnNew, btnNewLayoutParams);

            switch (RandomUtil.nextInt(3)) {
                case 0:
                    btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_new"));
                    break;
                case 1:
                    btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_hot"));
                    break;
                case 2:
                    btnNew.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_free"));
                    break;
            }

            // The text column is 7/8 of the image width in integer math: 700 × 7 / 8 gives 612 px.
            LinearLayout.LayoutParams layoutRightParams = new LinearLayout.LayoutParams(width * 7 / 8, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layoutRight = new LinearLayout(context);
            layoutRight.setGravity(Gravity.CENTER);
            layoutRight.setOrientation(LinearLayout.VERTICAL);
            layoutAd.addView(layoutRight, layoutRightParams);

            TextView featuredText = new TextView(context);
            featuredText.setText(title);
            featuredText.setTextColor(Color.WHITE);
            featuredText.setTextSize(22);
            featuredText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            featuredText.setGravity(Gravity.CENTER);
            layoutRight.addView(featuredText);

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.setMargins(0, (int) (10 * AdSize.getDensity()), 0, 0);

            TextView hintText = new TextView(context);
            // The hint line is picked at random from three fixed strings.
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    hintText.setText("Come on,play with your friends!!");
                    break;
                case 1:
                    hintText.setText("Wow,can you break the record?");
                    break;
                case 2:
                    hintText.setText("Oh,Your friends break a new record!!");
                    break;
            }
            hintText.setTextColor(Color.WHITE);
            hintText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            hintText.setTextSize(14);
            hintText.setGravity(Gravity.CENTER);
            layoutRight.addView(hintText, textLayoutParams);

            // The stars image reuses textLayoutParams, so it gets the same 10 dp top margin as the
            // hint text.
            ImageView starImageView = new ImageView(context);
            starImageView.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_dialog_stars"));
            layoutRight.addView(starImageView, textLayoutParams);

            LinearLayout.LayoutParams btnAreaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 35 dp top margin separates the button row from the stars.
            btnAreaLayoutParams.setMargins(0, (int) (35 * AdSize.getDensity()), 0, 0);
            LinearLayout layoutButtonArea = new LinearLayout(context);
            layoutButtonArea.setGravity(Gravity.CENTER);
            layoutButtonArea.setOrientation(LinearLayout.HORIZONTAL);
            layoutRight.addView(layoutButtonArea, btnAreaLayoutParams);

            ImageButton btnPlay = new ImageButton(context);
            btnPlay.setImageResource(ResourceUtil.getResourceId(context, "m3_btns_get"));
            btnPlay.setBackgroundColor(Color.TRANSPARENT);
            layoutButtonArea.addView(btnPlay);

            // The More button is added only when the feature flag allows it. Its click is
            // forwarded only if a moreListener was supplied, and it does not close the dialog.
            if (FeatureFlags.isMoreEnabled()) {
            	ImageButton btnMore = new ImageButton(context);
	            btnMore.setImageResource(ResourceUtil.getResourceId(context, "m3_btns_more"));
	            btnMore.setBackgroundColor(Color.TRANSPARENT);
	            layoutButtonArea.addView(btnMore);
	            btnMore.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                	if (moreListener != null) {
	                		moreListener.onMoreClick();
	                	}
	                }
	            });
            }

            // This close button sits at the top right of the full-screen container, not inside the
            // frame.
            ImageButton btnX = new ImageButton(context);
            btnX.setBackgroundResource(ResourceUtil.getResourceId(context, "m3_btn_x_"+RandomUtil.nextInt(4)));

            RelativeLayout.LayoutParams btnXParams = new RelativeLayout.LayoutParams((int) (30 * AdSize.getDensity()), (int) (30 * AdSize.getDensity()));
            btnXParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            containerLayout.addView(btnX, btnXParams);

            // finalContext and finalTarget, declared above for the image listener, are reused by the
            // Play button.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	AdUtil.openTarget(finalContext, finalTarget, splashAd == null ? null : splashAd.clickUrl);
                    SplashHelper.closeSplash();
                }
            });

            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Each press reads the clock parity. When the first read is even, the
                	// animation also needs a second, separate even read, but the 700 ms delayed
                	// close happens either way. An odd first read closes at once.
                	if (System.currentTimeMillis() % 2 ==0) {
	                    if (System.currentTimeMillis() % 2 ==0) {
                            containerLayout.startAnimation(new CloseAnimation());
	                    }

                        scheduleDelayedClose();
	                }  else {
	                    close();
	                }
                }
            });

            adListener.onAdReceive();
        } catch (Exception e) {
            adListener.onAdFailed(null);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (System.currentTimeMillis() % 2 == 0) {
                layout.startAnimation(new OpenAnimation());
            }
        }

        return layout;
    }

	/**
	 * Called from onCreate. Each call creates a new Timer whose task calls close() on the timer
	 * thread after autoCloseSeconds × 1000 ms, so the default of 8 waits 8000 ms. Exceptions from
	 * close() are swallowed there.
	 */
	public void scheduleAutoClose() {
        if (autoCloseSeconds > 0) {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    try {
                    	close();
                    } catch (Exception e) {
                    }
                }
            };

            Timer timer = new Timer();
            timer.schedule(tt, autoCloseSeconds * 1000);
        }
    }

    /**
     * The 700 ms delay gives CloseAnimation time to play before the dialog is dismissed. It is
     * scheduled even when no animation was started.
     */
    public void scheduleDelayedClose() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                try {
                	close();
                } catch (Exception e) {
                }
            }
        };

        Timer timer = new Timer();
        timer.schedule(tt, 700);
    }

    /**
     * The closed check guarantees that onAdClosed fires only once.
     */
    public synchronized void close() {
    	if (!closed) {
    		adListener.onAdClosed();
    		closed = true;
    	}
        // dismiss() runs on every call, including repeats after the dialog is already closed.
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is ignored for a short, randomized time after SplashCache.lastCloseTime.
        // Every other key is passed through unchanged.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                boolean back = true;
                // The threshold is 1000 ms plus a random draw below 2000, so between 1 and 3
                // seconds. A lastCloseTime of −1 makes the elapsed time the current clock value
                // plus one, which is always far past the threshold.
                if ((System.currentTimeMillis() - SplashCache.lastCloseTime) < (1000+(RandomUtil.nextInt(2000)))) {
                    back = false;
                } else {
                    // Resetting to −1 lets every later back press through until lastCloseTime is
                    // set again.
                    SplashCache.lastCloseTime = -1;
                }
                if (back) {
                    return super.dispatchKeyEvent(event);
                } else {
                    // Returning false without calling super drops the event, so onBackPressed does
                    // not run.
                    return false;
                }
            }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
    	// A null containerLayout means the plain image layout, or no layout at all, was built, so
    	// there is nothing to animate and the dialog closes directly.
    	if (containerLayout == null) {
    		close();
    	} else {
            // Up to API 20, the close animation plays on even milliseconds only, but the 700 ms
            // delayed close always follows.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                if (System.currentTimeMillis() % 2 == 0) {
                    containerLayout.startAnimation(new CloseAnimation());
	            }

                scheduleDelayedClose();
	        } else {
	        	close();
	        }
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // adLayout was already built in the constructor, so onCreate only attaches it and fills
        // the whole window.
        setContentView(adLayout, layoutParams);

        // Only the plain image layout sets adLoaded, so only it is auto-closed after
        // autoCloseSeconds.
        if (adLoaded) {
            scheduleAutoClose();
        }
    }
}
