package xyz.synovan;

/**
 * MRAID native features callback interface
 */

public interface MraidFeatureListener {

    /**
     * MraidBannerAdapter acts only on onOpenBrowser; the other two calls are just logged.
     */
    void onCallTel(String url);

    void onSendSms(String url);

    void onOpenBrowser(String url);

}
