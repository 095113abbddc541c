package ads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.m3.sdk.GameApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdUtil {

    /**
     * count distinct indexes from min..max, in random order.
     */
    public static int[] randomIndexes(int min, int max, int count) {
        List<Integer> all = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            all.add(i);
        }
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            Collections.swap(all, i, i + RandomUtil.nextInt(all.size() - i));
            indexes[i] = all.get(i);
        }
        return indexes;
    }

    /**
     * The bitmap stored as GameApplication.BITMAPCACHE/cacheId, or null when there is none.
     */
    public static Bitmap loadCachedBitmap(String cacheId) {
        File file = new File(GameApplication.BITMAPCACHE, cacheId);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(GameApplication.getInstance().getResources(), bitmap);
    }

    /**
     * Opens a promo link. Type 1 means the link is an app's package name, shown on its market
     * page; any other type opens the link as it is.
     */
    public static void open(Context context, String link, int type) {
        view(context, type == 1 ? "market://details?id=" + link : link);
    }

    /**
     * Launches the app when packageName is installed, else opens the link.
     */
    public static void open(Context context, String link, String packageName, int type) {
        Intent launch = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            start(context, launch);
        } else {
            open(context, link, type);
        }
    }

    /**
     * Opens the ad's target, or its click URL when it has no target.
     */
    public static void openTarget(Context context, String target, String clickUrl) {
        view(context, TextUtils.isEmpty(target) ? clickUrl : target);
    }

    private static void view(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
