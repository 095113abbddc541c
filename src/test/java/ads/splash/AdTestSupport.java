package ads.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AppEventsLogger;
import com.google.android.gms.games.Games;
import com.m3.sdk.GameApplication;
import com.m3.sdk.SDK;
import com.zentafen.three.candymatch.free.AppActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Shared by the tests: a fresh start for the static state, views by type, cached ad images. */
public class AdTestSupport {

    /** Static fields back to their defaults; final collections emptied. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {SDK.class, AppEventsLogger.class, Games.Leaderboards.class,
                AppActivity.class, SplashCache.class, SplashHelper.class, AdConfig.class, FeatureFlags.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
            }
        }
    }

    /** The views of this type under root, depth first. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Stores a 40x30 image as the cache keeps the one at url, and returns url. */
    public static String cacheImage(String url) throws Exception {
        String name = url.substring(url.lastIndexOf('/') + 1);
        try (FileOutputStream out = new FileOutputStream(GameApplication.BITMAPCACHE + "/img-" + name.hashCode())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return url;
    }

    /** Whether this view's background is the 40x30 cached image. */
    public static boolean showsCachedImage(View view) {
        if (!(view.getBackground() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        return bitmap.getWidth() == 40 && bitmap.getHeight() == 30;
    }
}
