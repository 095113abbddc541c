/*
 * Builds a full-screen exit-confirmation overlay for an ad screen, choosing one of four layouts
 * from the style code given to the constructor. Each builder nests a card or image frame inside a
 * full-screen RelativeLayout, adds yes and cancel buttons (plus a more button when
 * FeatureFlags.isMoreEnabled() is true), attaches the tree to this view and then wires the click
 * handlers. Button clicks go to the three listener fields stored by the constructor, and a null
 * listener leaves its button doing nothing. Ad content comes from SplashHelper: a list of items
 * for the item dialog and a single ad for the banner and star dialogs, and ad taps are passed to
 * AdUtil.open. Most fixed sizes are design units multiplied by AdSize.getScale() and truncated to
 * int.
 */
package ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m3.sdk.ads.AdSize;
import com.m3.sdk.ads.canvas.listener.OnExitListener;
import com.m3.sdk.ads.canvas.listener.OnMoreListener;
import com.m3.sdk.ads.canvas.listener.OnNoListener;

import java.util.List;

/**
 * Custom View for displaying different ad dialog.
 */
public class ExitDialogView extends RelativeLayout {

	/**
	 * The click handlers read these fields when a click happens rather than copying them while
	 * building, so each handler checks for null on every click.
	 */
	private OnExitListener exitListener;
    /**
     * Receives onCancelEvent from the cancel button and, in the simple and item dialogs, also from
     * the invisible top-right close button.
     */
    private OnNoListener cancelListener;
    /**
     * Only reachable when FeatureFlags.isMoreEnabled() was true while the dialog was built,
     * because otherwise no more button is created.
     */
    private OnMoreListener moreListener;

	/**
	 * Create a new Advertisement Dialog.
	 * 
	 * @param context The context
	 * @param styleIndex Ad Dialog style index (101, 102 or 103)
	 * @param exitListener - If set, its onExitEvent() method is called
	 * 							when the yes button is clicked.
	 * @param cancelListener - Same as exitListener but for cancel button.
	 * @param moreListener - If set, its onMoreClick() method is called
	 * 							when the more button is clicked.
	 */
	public ExitDialogView(Context context, int styleIndex,
							OnExitListener exitListener,
							OnNoListener cancelListener,
                            OnMoreListener moreListener) {
		super(context);

		// The listeners are stored before the switch below runs any builder.
		this.exitListener = exitListener;
		this.cancelListener = cancelListener;
        this.moreListener = moreListener;
		// 101 builds the simple dialog, 102 the item dialog, and 103 picks by orientation. Any
		// other code falls to default, which builds nothing and leaves this view with no children.
		switch (styleIndex) {
			case 101: buildSimpleDialog(context); break;
			case 102: buildItemDialog(context); break;
            case 103:
            {
                // Orientation is checked once, here; nothing in this class rebuilds the layout
                // afterwards, so a landscape star dialog stays a star dialog.
                if (AdSize.isLandscape()) {
                    buildStarDialog(context);
                } else {
                    buildBannerDialog(context);
                }

            }; break;
			default: break;
		}

	}

    /**
     * A simple dialogs,include yes button,more button(if available) and no button.
     * @param context
     */
	public void buildSimpleDialog(Context context) {

		// This RelativeLayout is spaned to full screen.
		RelativeLayout fullRel = new RelativeLayout(context);
		// MATCH_PARENT in both directions, so the layer covers this whole view.
		RelativeLayout.LayoutParams centerFullRelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// End.

		RelativeLayout centerRel = new RelativeLayout(context);
		// The card's background is the drawable whose id ResourceUtil.getResId returns for the
		// name "m3_dialog_bg".
		centerRel.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_bg"));
		// Example: with a scale of 1.5 the card becomes 480 by 240 pixels, because the int cast
		// truncates each scaled product.
		RelativeLayout.LayoutParams centerRelParams = new LayoutParams(
														(int)(320*AdSize.getScale()),
														(int)(160*AdSize.getScale()));
		// CENTER_IN_PARENT centres the 320x160 card, scaled, on the full-screen layer.
		centerRelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fullRel.addView(centerRel, centerRelParams);

		// This TextView is sapned in top of centerRel
		int textHeight = 50;
		// The text box is 50 units tall and as wide as its text. CENTER_IN_PARENT centres that box
		// in the card, and Gravity.TOP then draws the glyphs at the top of the box.
		RelativeLayout.LayoutParams textPrams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                (int)(textHeight*AdSize.getScale()));
		textPrams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView text = new TextView(context);
		text.setText("Are you sure to exit?");
		text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		text.setTextColor(Color.BLACK);
		text.setTextSize(18f);
		text.setGravity(Gravity.TOP);
		centerRel.addView(text,textPrams);
		//--------End---------//

		// This layout is a horizontal layout,for arrange buttons
		RelativeLayout.LayoutParams buttonLayParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The row gets 20-unit margins on the left, right and bottom and none on top. With
		// MATCH_PARENT and bottom gravity, the buttons settle 20 units above the card's lower
		// edge.
		int btnTopMargin = 0;
		int btnMargin = 20;
		//设置边距
		buttonLayParams.setMargins((int)(btnMargin*AdSize.getScale()),
                btnTopMargin,(int)(btnMargin*AdSize.getScale()),(int)(btnMargin*AdSize.getScale()));
		//-----End----//

		LinearLayout buttonLay = new LinearLayout(context);
		buttonLay.setOrientation(LinearLayout.HORIZONTAL);
		buttonLay.setGravity(Gravity.BOTTOM);
		centerRel.addView(buttonLay,buttonLayParams);

		// Yes, more and cancel button
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                    LayoutParams.WRAP_CONTENT);
		// Width is WRAP_CONTENT with weight 1, so leftover width is split equally among the two or
		// three buttons. The same params object is passed to every button in the row.
		buttonParams.weight=1;

        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(ResourceUtil.getResId(context, "m3_btns_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        buttonLay.addView(yesButton,buttonParams);

        // moreButton stays null when the flag is off and is not used after this block.
        ImageButton moreButton = null;
        if(FeatureFlags.isMoreEnabled()){
            moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceUtil.getResId(context,"m3_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            buttonLay.addView(moreButton, buttonParams);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });

        }
        // The cancel button is added after the optional more button, so the order from left to
        // right is yes, more, cancel.
        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(ResourceUtil.getResId(context,"m3_btns_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        buttonLay.addView(cancelButton,buttonParams);
		//-----------End---------------//

		// This Button is spanned to right top of centerRel
		// for monitoring if user close dialog by clicking right top button.
		RelativeLayout.LayoutParams closeParams = new LayoutParams((int)(50*AdSize.getScale()),
                                                                    (int)(50*AdSize.getScale()));
		// A 50-by-50-unit transparent button with no text sits on the card's top-right corner. It
		// is added after the text and the button row, so it is drawn above them and receives
		// touches first where they overlap.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button closeBtn = new Button(context);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		centerRel.addView(closeBtn, closeParams);
		//-----------End---------------//


		addView(fullRel, centerFullRelParams);


		yesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // In this layout only, the yes button finishes SplashCache.activity before it
                // notifies exitListener. The other three builders only notify the listener.
                SplashCache.activity.finish();
				if(exitListener != null) {
                    exitListener.onExitEvent();
                }


			}
		});

		// Cancel only notifies the listener. Nothing in this class removes or hides the view, so
		// dismissing it is left to whoever receives onCancelEvent.
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
			}
		});

		// The corner hit area reports the same onCancelEvent as the cancel button.
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
			}
		});
	}

    /**
     * Create a item ad dialogs include one or two small icons.
     *
     * @param context
     */
	public void buildItemDialog(final Context context) {

		// This RelativeLayout is sapned to full screen.
		RelativeLayout fullRel = new RelativeLayout(context);
		RelativeLayout.LayoutParams centerFullRelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// End.

		// Params List
		int adHeight = 320;
		// All values are design units. The card starts at 320 by 320, each item row is 90 tall,
		// each icon is 60 square with margins of 10, and gapMargin 5 separates the rows and also
		// feeds the exit-text offset.
		int adWidth = 320;
		int itemHeight = 90;
		int iconWidth = 60;
		int topMargin = 10;

		int rightMargin = 10;
		int gapMargin = 5;
		//------------//

        int singleItem = 0;

        // secondItem stays null for a one-item list. Every use of it is inside the singleItem == 0
        // block, so it is only read when two items were picked.
        AdItem secondItem = null;
		AdItem firstItem;
        List<AdItem> itemList = SplashHelper.getItems();
        // A list of exactly one item sets singleItem to 1 and shrinks the card by one row: 320 -
        // 1*90 = 230 units tall. Any other size, including zero, takes the else branch; zero
        // passes -1 as the upper bound, and three items pass 2.
        if (itemList.size() == 1){
            singleItem = 1;
            adHeight -= singleItem*itemHeight;
            firstItem = itemList.get(0);
        }else{
            // Only indexes[0] and indexes[1] are read, so only two items are ever shown even when
            // the list is longer.
            int[] indexes = AdUtil.randomIndexes(0, itemList.size()-1, 2);
            firstItem = itemList.get(indexes[0]);
            secondItem = itemList.get(indexes[1]);
        }



		RelativeLayout centerRel = new RelativeLayout(context);
		centerRel.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_bg"));
		RelativeLayout.LayoutParams centerRelParams = new LayoutParams(
													(int)(adWidth*AdSize.getScale()),
													(int)(adHeight*AdSize.getScale()));
		// CENTER_IN_PARENT. The card is 320 wide and adHeight tall, both multiplied by
		// AdSize.getScale().
		centerRelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fullRel.addView(centerRel, centerRelParams);

		//-----This Layout is used for the items in the dialog--//
		RelativeLayout itemLay = new RelativeLayout(context);
		itemLay.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_itembg"));
		RelativeLayout.LayoutParams itemLayParams =
				new RelativeLayout.LayoutParams((int)((adWidth-40)*AdSize.getScale()),(int)(itemHeight*AdSize.getScale()));
		// The first row is 280 units wide (320 - 40). It has 20-unit margins on the left and right
		// and sits 35 units below the card's top.
		itemLayParams.setMargins((int)(20*AdSize.getScale()), (int)(35*AdSize.getScale()),(int)(20*AdSize.getScale()), 0);
		centerRel.addView(itemLay,itemLayParams);
		// 280 is adWidth - 40, so the second row matches the first row's width.
		int linlayWidth = 280;

		//-------------params of the picture-----//
		//itemLay
		RelativeLayout.LayoutParams iconPrams = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The free button is centred vertically against the row's right edge.
		iconPrams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The icon has no alignment rule, so it sits at the row's left, inset 10 units from the
		// left and 10 from the top. The same params object is reused for the second row's icon.
		RelativeLayout.LayoutParams itemPrams = new RelativeLayout.LayoutParams(
                            (int)(iconWidth*AdSize.getScale()), (int)(iconWidth*AdSize.getScale()));
		itemPrams.setMargins((int)(rightMargin*AdSize.getScale()), (int)(topMargin*AdSize.getScale()),
                                (int)(rightMargin*AdSize.getScale()), 0);

        int baseItemOffset = 10;
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                                                                            LayoutParams.WRAP_CONTENT,
                                                                            LayoutParams.WRAP_CONTENT);
		// The title starts 85 units from the row's left edge. The icon ends at 10 + 60 = 70, which
		// leaves a 15-unit gap before the text.
		titleParams.setMargins((int)(85*AdSize.getScale()), (int)(baseItemOffset*AdSize.getScale()),
                                0, 0);
        int lineOffset = 40;
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                                                                        LayoutParams.WRAP_CONTENT,
                                                                        LayoutParams.WRAP_CONTENT);
		// The summary starts 40 units down at the same left inset, with an 85-unit right margin
		// that keeps it clear of the free button.
		lineParams.setMargins((int)(85*AdSize.getScale()),
                                (int)(lineOffset*AdSize.getScale()),
                                (int)(85*AdSize.getScale()),
                                0);

		//------------------//
		ImageButton button = new ImageButton(context);
        button.setImageResource(ResourceUtil.getResId(context, "m3_btns_free"));
        button.setBackgroundColor(Color.TRANSPARENT);
		itemLay.addView(button,iconPrams);

        // Link and type are copied into finals, so the handler opens the item chosen now, even if
        // the list changes later.
        final String link = firstItem.link;
        final int type = firstItem.type;

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.open(context, link, type);
            }
        });

        ImageView appIcon = new ImageView(context);
        {
            Bitmap bm = null;
            try {
                // The cache key is "img-" plus a String hashCode. It starts from the full URL and
                // is replaced below when a file name can be cut out.
                String cacheId = "img-" + (firstItem.imageUrl.hashCode());
                int index = firstItem.imageUrl.lastIndexOf('/');
                if (index > 0) {
                    String name = firstItem.imageUrl.substring(index+1);
                    cacheId = "img-" + (name.hashCode());
                }

                // A cached bitmap is shown when AdUtil.loadCachedBitmap returns one; otherwise the
                // bundled "m3_more_icon" drawable is used.
                bm = AdUtil.loadCachedBitmap(cacheId);
                if (bm != null) {
                    appIcon.setImageBitmap(bm);
                } else {
                    appIcon.setImageResource(ResourceUtil.getResId(context, "m3_more_icon"));
                }
            } catch(Exception ex) {}
        }
		itemLay.addView(appIcon,itemPrams);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(firstItem.title);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(16f);
        itemLay.addView(tvTitle,titleParams);

        TextView tvSummary = new TextView(context);
        tvSummary.setText(firstItem.summary);
        // setSingleLine keeps the summary on one line inside the 90-unit row.
        tvSummary.setSingleLine();
        tvSummary.setTextColor(Color.WHITE);
        tvSummary.setTextSize(12f);
        itemLay.addView(tvSummary,lineParams);


        RelativeLayout itemLay1 = null;
        // The second row exists only when two items were picked, that is when the list size was
        // not exactly 1.
        if (singleItem == 0) {
            itemLay1 = new RelativeLayout(context);
            itemLay1.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_itembg"));
            RelativeLayout.LayoutParams itemLay1Params =
                    new RelativeLayout.LayoutParams((int) (linlayWidth * AdSize.getScale()),
                            (int) (itemHeight * AdSize.getScale()));

            // The top margin of 130 equals 35 (first row's top) + 90 (row height) + 5 (gapMargin),
            // leaving a 5-unit gap between the rows. It is a literal, so changing itemHeight or
            // the first row's margin means changing it too.
            itemLay1Params.setMargins((int) (20 * AdSize.getScale()), (int) (130 * AdSize.getScale()),(int)(20*AdSize.getScale()), 0);
            centerRel.addView(itemLay1, itemLay1Params);

            // New params objects are created with the same values as the first row's title (85,
            // 10) and summary (85, 40).
            titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                            LayoutParams.WRAP_CONTENT);

            titleParams.setMargins((int) ((85) * AdSize.getScale()), (int) (10 * AdSize.getScale()), 0, 0);
            lineParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                            LayoutParams.WRAP_CONTENT);

            lineParams.setMargins((int) ((85) * AdSize.getScale()), (int) (40 * AdSize.getScale()),
                                                            (int) ((85) * AdSize.getScale()), 0);

            button = new ImageButton(context);
            button.setImageResource(ResourceUtil.getResId(context, "m3_btns_free"));
            button.setBackgroundColor(Color.TRANSPARENT);
            // iconPrams is the same object already attached to the first row's button, so both
            // free buttons share one set of layout rules.
            itemLay1.addView(button, iconPrams);


            // Finals for the second item, captured the same way as for the first.
            final String link1 = secondItem.link;
            final int type1 = secondItem.type;

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtil.open(context, link1, type1);
                }
            });

            appIcon = new ImageView(context);
            {
                Bitmap bm = null;
                try {
                    // Same cache-key rule as the first item: hash the part after the last '/' when
                    // that slash is not at index 0.
                    String cacheId = "img-" + (secondItem.imageUrl.hashCode());
                    int index = secondItem.imageUrl.lastIndexOf('/');
                    if (index > 0) {
                        String name = secondItem.imageUrl.substring(index + 1);
                        cacheId = "img-" + (name.hashCode());
                    }


                    bm = AdUtil.loadCachedBitmap(cacheId);
                    if (bm != null) {
                        appIcon.setImageBitmap(bm);
                    } else {
                        appIcon.setImageResource(ResourceUtil.getResId(context, "m3_more_icon"));
                    }
                } catch (Exception ex) {
                }
            }
            itemLay1.addView(appIcon, itemPrams);

            TextView tvTitle1 = new TextView(context);
            tvTitle1.setText(secondItem.title);
            tvTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle1.setTextColor(Color.WHITE);
            tvTitle1.setTextSize(16f);
            itemLay1.addView(tvTitle1, titleParams);

            TextView tvSummary1 = new TextView(context);
            tvSummary1.setText(secondItem.summary);
            tvSummary1.setSingleLine();
            tvSummary1.setTextColor(Color.WHITE);
            tvSummary1.setTextSize(12f);
            itemLay1.addView(tvSummary1, lineParams);

        }

		//-----------Make textView in the bottom of center relativeLayout----//
		int textHeight = 50;
        int btnsOffset;
        // Two items give 50 - 5 = 45 and one item gives the literal 45. Both layouts therefore
        // place the exit text 45 units above the card's bottom.
        if(singleItem==0){
            btnsOffset = textHeight - gapMargin;
        }else{
            btnsOffset = 45;
        }
		RelativeLayout.LayoutParams textPrams = new LayoutParams(
                                                                LayoutParams.WRAP_CONTENT,
                                                                (int)(textHeight*AdSize.getScale()));
		// The text is centred horizontally and pinned to the bottom. With a scale of 2 the bottom
		// margin is 90 pixels.
		textPrams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textPrams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textPrams.setMargins(0, 0,0,(int)(btnsOffset*AdSize.getScale()));
		TextView text = new TextView(context);
		text.setText("Are you sure to exit?");
		text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		text.setTextColor(Color.BLACK);
		text.setTextSize(18f);

		centerRel.addView(text,textPrams);
		//--------End---------//

		// This layout is a horizontal layout,for arrange buttons
		RelativeLayout.LayoutParams buttonLayParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		int btnTopMargin = 0;
		int btnMargin = 20;
		// The bottom margin here is 10 units instead of the simple dialog's 20. That puts the
		// buttons nearer the card's edge, below the text whose bottom sits 45 units up.
		buttonLayParams.setMargins((int)(btnMargin*AdSize.getScale()),
                btnTopMargin,(int)(btnMargin*AdSize.getScale()),(int)(10* AdSize.getScale()));
		//-----End----//
		LinearLayout buttonLay = new LinearLayout(context);
		buttonLay.setOrientation(LinearLayout.HORIZONTAL);
		buttonLay.setGravity(Gravity.BOTTOM);
        centerRel.addView(buttonLay, buttonLayParams);

        // Yes, more and cancel button
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonParams.weight=1;

        // Yes, more and cancel follow the same order and flag rule as in the simple dialog.
        ImageButton yesButton = new ImageButton(context);
        yesButton.setImageResource(ResourceUtil.getResId(context, "m3_btns_yes"));
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        buttonLay.addView(yesButton,buttonParams);

        ImageButton moreButton = null;
        if(FeatureFlags.isMoreEnabled()){
            moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceUtil.getResId(context, "m3_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            buttonLay.addView(moreButton, buttonParams);

            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });

        }
        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(ResourceUtil.getResId(context,"m3_btns_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        buttonLay.addView(cancelButton,buttonParams);
		//-----------End---------------//



		// This Button is spanned to right top of centerRel
		// for monitoring if user close dialog by clicking right top button.
		RelativeLayout.LayoutParams closeParams = new LayoutParams((int)(50*AdSize.getScale()),
                (int)(50*AdSize.getScale()));
		// An invisible corner hit area that reports cancel, as in the simple dialog.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button closeBtn = new Button(context);
		 closeBtn.setBackgroundColor(Color.TRANSPARENT);
		centerRel.addView(closeBtn, closeParams);
		//-----------End---------------//


		addView(fullRel, centerFullRelParams);


		yesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Here yes only notifies exitListener and does not finish any activity.
				if(exitListener != null) {
                    exitListener.onExitEvent();
                }


			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
			}
		});
	}

    /**
     * Create an image dialog
     * @param context
     */
	public void buildBannerDialog(Context context) {
		// This RelativeLayout is sapned to full screen.
		RelativeLayout fullRel = new RelativeLayout(context);
		// Unlike the simple and item dialogs, the full-screen layer paints its own background
		// colour, given as a single ARGB int.
		fullRel.setBackgroundColor(0xd5303030);
		RelativeLayout.LayoutParams fullRelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// End.

		// Exit Icon
		RelativeLayout.LayoutParams ivParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With no vertical rule, the exit title image sits at the top, centred horizontally.
		ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		ImageView iv = new ImageView(context);
		iv.setImageResource(ResourceUtil.getResId(context, "m3_title_exit"));
		fullRel.addView(iv, ivParams);

		//----------------------------------------------------------//
		// Yes, more and cancel button
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48f*AdSize.getScale()));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		fullRel.addView(lay, viewParams);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.weight=1;
		// Each button gets 15-unit side margins and 5-unit top and bottom margins, with weight 1
		// to share the strip's width.
		buttonParams.setMargins((int)(15f* AdSize.getScale()),
                                (int)(5f*AdSize.getScale()),
                                (int)(15f*AdSize.getScale()),
                                (int)(5f*AdSize.getScale()));

		ImageButton yesButton = new ImageButton(context);
		yesButton.setImageResource(ResourceUtil.getResId(context, "m3_btns_yes"));
		yesButton.setBackgroundColor(Color.TRANSPARENT);
		lay.addView(yesButton, buttonParams);

        ImageButton moreButton = null;
        if(FeatureFlags.isMoreEnabled()){
            moreButton = new ImageButton(context);
            moreButton.setImageResource(ResourceUtil.getResId(context,"m3_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            lay.addView(moreButton, buttonParams);

            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });

        }

		ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(ResourceUtil.getResId(context,"m3_btns_cancel"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
		lay.addView(cancelButton, buttonParams);

		//----------------------------------------------------------//
		RelativeLayout.LayoutParams relParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The frame fills the screen minus these margins: 90 by 81 units on large screens and 30
		// by 55 otherwise. Both bottom margins exceed the 48-unit strip, so the frame ends above
		// the buttons.
		if (AdSize.largeScreen) {
            relParams.setMargins((int)(90*AdSize.getScale()), (int)(81 * AdSize.getScale()), (int)(90*AdSize.getScale()), (int)(81*AdSize.getScale()));
        } else {
            relParams.setMargins((int)(30*AdSize.getScale()), (int)(55 * AdSize.getScale()), (int)(30*AdSize.getScale()), (int)(55*AdSize.getScale()));
        }

		RelativeLayout rel = new RelativeLayout(context);

		// Randomly selected frame
		rel.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_frame_"+RandomUtil.nextInt(6)));
		// The frame's background suffix is whatever RandomUtil.nextInt(6) returns, appended to
		// "m3_dialog_frame_".
		fullRel.addView(rel, relParams);

		RelativeLayout.LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ImageView img = new ImageView(context);
		rel.addView(img, imgParams);

		// The ad image is decoded from the file at SplashHelper.getAd().imagePath and set as a
		// background, so it stretches to fill the frame. BitmapFactory.decodeFile returns null
		// when the file cannot be decoded.
		img.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SplashHelper.getAd().imagePath)));

		//----------SELECTING ICON RANDOMLY--------//
		RelativeLayout.LayoutParams adIconParams = new LayoutParams(
                                                                    (int) (70*AdSize.getScale()),
                                                                    (int) (70*AdSize.getScale()));

		// A 70-by-70-unit badge sits at the frame's top-right corner.
		adIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView adIcon = new ImageView(context);
		rel.addView(adIcon, adIconParams);
		// Cases 0 to 2 pick the new, hot or free badge. Any other return value leaves the badge
		// without a background.
		switch(RandomUtil.nextInt(3)) {
			case 0: adIcon.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_new")); break;
			case 1: adIcon.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_hot")); break;
			case 2: adIcon.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_free")); break;
			default: break;
		}
		// -----END-----//

		addView(fullRel, fullRelParams);

		// OnClickListener
		yesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(exitListener != null) {
                    exitListener.onExitEvent();
                }
				
			
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
			}
		});
		
		// The ad is fetched again when the click happens, so the tap opens whatever
		// SplashHelper.getAd() returns at that moment. This uses the four-argument AdUtil.open
		// with a package name.
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SplashAd ad = SplashHelper.getAd();
				AdUtil.open(context, ad.link, ad.packageName, ad.type);
			}
		});
	}

    /**
     * A headline dialogs includes image and two button and some message.
     * @param context
     */
	public void buildStarDialog(final Context context) {
		// This RelativeLayout is sapned to full screen.
		final RelativeLayout fullRel = new RelativeLayout(context);
		// Same full-screen background colour as the banner dialog.
		fullRel.setBackgroundColor(0xd5303030);
		RelativeLayout.LayoutParams fullRelParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout centerLay = new RelativeLayout(context);
		// fullRelParams is also the params object used at the end to attach fullRel to this view.
		fullRel.addView(centerLay,fullRelParams);

		// The horizontal pair of frame and side column is centred horizontally and takes the full
		// height; Gravity.CENTER centres the children inside it.
		RelativeLayout.LayoutParams centerLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		centerLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LinearLayout horiLay = new LinearLayout(context);
		horiLay.setGravity(Gravity.CENTER);
		horiLay.setOrientation(LinearLayout.HORIZONTAL);
		centerLay.addView(horiLay,centerLayParams);

		// The width comes from 0.7 times AdSize.getScreenSize(), not from scaled design units. For
		// example, 1280 gives 896.
		int width = (int) (0.7 * AdSize.getScreenSize());
		LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(width,LayoutParams.MATCH_PARENT);

		RelativeLayout rel = new RelativeLayout(context);

		// Randomly selected frame
		rel.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_frame_"+RandomUtil.nextInt(6)));
		// The frame's background suffix is whatever RandomUtil.nextInt(6) returns, as in the
		// banner dialog.
		horiLay.addView(rel, relParams);

		RelativeLayout.LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ImageView img = new ImageView(context);
		rel.addView(img, imgParams);

		// Same decode-and-stretch as the banner dialog, from the same
		// SplashHelper.getAd().imagePath.
		img.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(SplashHelper.getAd().imagePath)));

		// Tapping the image opens the ad current at click time.
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SplashAd ad = SplashHelper.getAd();
				AdUtil.open(context, ad.link, ad.packageName, ad.type);
			}
		});
		//----------SELECTING ICON RANDOMLY--------//
		RelativeLayout.LayoutParams adIconParams = new LayoutParams((int) (45*AdSize.getScale()), (int) (45*AdSize.getScale()));
		// A smaller badge here, 45 by 45 units, at the frame's top-right corner.
		adIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView adIcon = new ImageView(context);
		rel.addView(adIcon, adIconParams);
		// Same three-way badge pick as the banner dialog. Any other value leaves the badge without
		// a background.
		switch(RandomUtil.nextInt(3)) {
			case 0: adIcon.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_new")); break;
			case 1: adIcon.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_hot")); break;
			case 2: adIcon.setBackgroundResource(ResourceUtil.getResId(context, "m3_dialog_free")); break;
			default: break;
		}
		// -----END-----//

		relParams = new LinearLayout.LayoutParams(width*7/8,LayoutParams.MATCH_PARENT);
		// The side column is width*7/8 using integer division, so 896 gives 6272/8 = 784.
		LinearLayout subLay = new LinearLayout(context);
		subLay.setOrientation(LinearLayout.VERTICAL);
		horiLay.addView(subLay,relParams);

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// One weight-1 params object is shared by the two children of the vertical column. With
		// MATCH_PARENT height, they split the column's height equally between the ad half and the
		// exit half.
		viewParams.weight=1;


		RelativeLayout lay = new RelativeLayout(context);
		// Gravity.BOTTOM pushes the text block toward the bottom of the upper half.
		lay.setGravity(Gravity.BOTTOM);
		subLay.addView(lay,viewParams);

		LinearLayout.LayoutParams tvLayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		LinearLayout tvLay = new LinearLayout(context);
		tvLay.setGravity(Gravity.CENTER);
		tvLay.setOrientation(LinearLayout.VERTICAL);
		lay.addView(tvLay,tvLayParams);

		TextView title = new TextView(context);
		// The title is read from the current SplashHelper.getAd() while building and is not
		// refreshed later.
		title.setText(SplashHelper.getAd().title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(22f);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		title.setGravity(Gravity.CENTER);
		tvLay.addView(title);

		LinearLayout.LayoutParams paramsMore = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// One params object with a 10-unit top margin is shared by the hint and the stars image.
		paramsMore.setMargins(0,(int)(10* AdSize.getScale()),0,0);
		TextView hint = new TextView(context);
		// Cases 0 to 2 set one of three fixed hints. Any other value leaves the hint empty.
		switch(RandomUtil.nextInt(3)){
			case 0:hint.setText("Come on,play with your friends!!");break;
			case 1:hint.setText("Wow,can you break the record?");break;
			case 2:hint.setText("Oh,Your friends break a new record!!");break;
			default:break;
		}
		hint.setTextColor(Color.WHITE);
		hint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		hint.setTextSize(14f);
		hint.setGravity(Gravity.CENTER);
		tvLay.addView(hint,paramsMore);


		ImageView stars = new ImageView(context);
		stars.setBackgroundResource(ResourceUtil.getResId(context,"m3_dialog_stars"));
		tvLay.addView(stars,paramsMore);


		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The get and more row sits 20 units below the stars.
		closeParams.setMargins(0, (int) (20f*AdSize.getScale()), 0, 0);

		LinearLayout buttLay = new LinearLayout(context);
		buttLay.setGravity(Gravity.CENTER);
		buttLay.setOrientation(LinearLayout.HORIZONTAL);
		tvLay.addView(buttLay, closeParams);

		// The get button opens the same ad as tapping the image, fetched at click time.
		ImageButton btn = new ImageButton(context);
		btn.setImageResource(ResourceUtil.getResId(context,"m3_btns_get"));
		btn.setBackgroundColor(Color.TRANSPARENT);
		buttLay.addView(btn);

        ImageButton moreBtn = null;
        // The more button follows the same flag and null-listener rule as in the other builders.
        if (FeatureFlags.isMoreEnabled()) {
            moreBtn = new ImageButton(context);
            moreBtn.setImageResource(ResourceUtil.getResId(context, "m3_btns_more"));
            moreBtn.setBackgroundColor(Color.TRANSPARENT);
            buttLay.addView(moreBtn);

            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });

        }


		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SplashAd ad = SplashHelper.getAd();
				AdUtil.open(context, ad.link, ad.packageName, ad.type);
			}
		});

		//----------------------------------------------------------//
		// Yes and cancel buttons with the exit label
		RelativeLayout otherLay = new RelativeLayout(context);
		// The lower half holds the exit label and the yes and cancel row.
		subLay.addView(otherLay,viewParams);

		RelativeLayout.LayoutParams buttonLayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The yes and cancel row is centred at the bottom of the lower half, 20 units up.
		buttonLayParams.setMargins(0,0,0,(int) (20f*AdSize.getScale()));

		LinearLayout horiBtnLayout = new LinearLayout(context);
		horiBtnLayout.setGravity(Gravity.CENTER);
		horiBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		otherLay.addView(horiBtnLayout,buttonLayParams);

		// These buttons have no weight or margins, so they sit side by side at their natural size.
		// This builder has no close hit area.
		ImageButton yesButton = new ImageButton(context);
		yesButton.setImageResource(ResourceUtil.getResId(context, "m3_btns_yes"));
		yesButton.setBackgroundColor(Color.TRANSPARENT);
		horiBtnLayout.addView(yesButton);

		ImageButton cancelButton = new ImageButton(context);
		cancelButton.setImageResource(ResourceUtil.getResId(context,"m3_btns_cancel"));
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		horiBtnLayout.addView(cancelButton);
		//-----------End---------------//

		// Exit Label
		RelativeLayout.LayoutParams exitLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		exitLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		exitLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The label is pinned 85 units above the bottom, which stacks it above the yes and cancel
		// row, whose own margin is 20.
		exitLabelParams.setMargins(0,0,0,(int) (85f*AdSize.getScale()));

		TextView exitLabel = new TextView(context);
		exitLabel.setText("Are you sure to exit?");
		exitLabel.setGravity(Gravity.CENTER);
		exitLabel.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		exitLabel.setTextColor(Color.GRAY);
		exitLabel.setTextSize(16f);
		// This second setGravity call replaces the earlier Gravity.CENTER, so Gravity.TOP is the
		// one that applies.
		exitLabel.setGravity(Gravity.TOP);

		otherLay.addView(exitLabel,exitLabelParams);

		addView(fullRel,fullRelParams);

        // As in the item and banner dialogs, yes only notifies exitListener.
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(exitListener != null) {
                    exitListener.onExitEvent();
                }


            }
        });

        // Cancel only notifies cancelListener; the view stays attached until someone else removes
        // it.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onCancelEvent();
                }
            }
        });
	}
}
