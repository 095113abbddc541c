package ads.splash;

import android.content.Context;

/**
 * Looks up the ad views' resources by name, so the views need no R class of their own.
 */
public class ResourceUtil {

    /**
     * The id of the drawable with this name in the app's package, or 0 when there is none.
     */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
