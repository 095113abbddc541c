package ads.splash;

/**
 * Handed in by whoever shows a splash ad, to hear how it went.
 */
public interface AdCallback {
    void onAdReceive();

    void onAdFailed(String reason);

    void onAdClosed();
}
