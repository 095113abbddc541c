package ads.splash;

public class FeatureFlags {
    private static boolean moreEnabled = false;

    /**
     * Whether the ad views show their "more" buttons. Off until a caller turns it on.
     */
    public static boolean isMoreEnabled() {
        return moreEnabled;
    }

    public static void setMoreEnabled(boolean enabled) {
        moreEnabled = enabled;
    }
}
