/*
 * A JavaScript-enabled WebView that loads HTML creatives and lets page scripts report load
 * results. It registers itself under the script name "CreativeAds", so a page calling
 * CreativeAds.onAdLoaded() or CreativeAds.onAdFailedToLoad(code, text) reaches the load listener.
 * Link navigation goes to HtmlWebViewClient, which fires the click listener.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.taurusx.ads.core.api.utils.LogUtil;

public class CreativeWebView extends BaseWebView {

  private final String TAG = "CreativeWebView";
  private HtmlWebViewClient client;
  private UrlHandler.LoadListener loadListener;

  public CreativeWebView(final Context context) {
    super(context);

    getSettings().setJavaScriptEnabled(true);
    addJavascriptInterface(this, "CreativeAds");

    client = new HtmlWebViewClient(context);
    setWebViewClient(client);
  }

  @JavascriptInterface
  public void onAdLoaded() {
    LogUtil.d(TAG, "onAdLoaded");

    if (loadListener != null) {
      loadListener.onFinishLoad();
    }
  }

  @JavascriptInterface
  public void onAdFailedToLoad(int errorCode, String description) {
    LogUtil.d(TAG,
        "onAdFailedToLoad: code is " + errorCode + ", message is " + description);

    if (loadListener != null) {
      loadListener.onFailLoad(errorCode, description);
    }
  }

  public void setAdClickListener(View.OnClickListener listener) {
    // The listener is stored on the client, which calls it after a link is handled.
    client.clickListener = listener;
  }

  public void setAdLoadListener(UrlHandler.LoadListener listener) {
    this.loadListener = listener;
  }

  public final void loadHtml(String html) {
    CreativeWebView.this.loadData(html, "text/html", "utf-8");
  }


}
