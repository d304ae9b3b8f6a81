package xyz.synovan;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that creatives are shown in. Script dialogs are confirmed and logged
 * (WebViewChromeClient) instead of being shown to the user.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        setWebChromeClient(new WebViewChromeClient());
    }
}
