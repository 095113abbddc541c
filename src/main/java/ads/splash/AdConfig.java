package ads.splash;

public class AdConfig {
    /**
     * Last day the splash ads may show, as "yyMMdd". Null or empty means no expiry.
     */
    public static String expireDate;
}
