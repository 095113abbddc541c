package ads.splash;

/**
 * One ad as the SDK hands it: the splash fields (image, link, click and display time) and the
 * exit dialog fields (decoded image path, link, package and link type).
 */
public class SplashAd {
    public String imageUrl;
    public String linkUrl;
    public String clickUrl;
    public int showSeconds;
    public String debugName;
    public String title;
    public String imagePath;
    public String link;
    public String packageName;
    public int type;
}
