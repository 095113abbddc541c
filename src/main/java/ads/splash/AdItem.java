package ads.splash;

/**
 * One promo row of the item exit dialog.
 */
public class AdItem {
    public String link;
    public int type;
    public String imageUrl;
    public String title;
    public String summary;
}
