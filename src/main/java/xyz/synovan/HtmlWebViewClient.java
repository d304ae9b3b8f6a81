/*
 * Sends every link the WebView tries to open through a UrlHandler with the default actions instead
 * of loading it in the view. A handled link is reported as a click to the listener that
 * CreativeWebView sets.
 */
package xyz.synovan;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taurusx.ads.core.api.utils.LogUtil;

public final class HtmlWebViewClient extends WebViewClient {

  private final String TAG = "HtmlWebViewClient";
  private final Context context;
  View.OnClickListener clickListener;

  HtmlWebViewClient(final Context context) {
    this.context = context;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    LogUtil.d(TAG, "onPageFinished");
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    LogUtil.d("Creative", "shouldOverrideUrlLoading: " + url);

    UrlHandler.UrlHandlerBuilder builder =
        new UrlHandler.UrlHandlerBuilder().setActions(UrlHandler.DEFAULT_ACTIONS);
    builder.handler = new UrlHandler.UrlHandlerListener() {
      @Override
      public final void urlHandlingFailed(String url, UrlAction urlAction) {

      }

      @Override
      public final void urlHandlingSucceeded(String url, UrlAction urlAction) {
        if (clickListener != null) {
          // The click has no originating view, so listeners must accept null.
          clickListener.onClick(null);
        }
      }
    };
    builder.build().handleUrl(context, url);
    // Returning true stops the WebView from navigating by itself, even when no action handled the
    // URL.
    return true;
  }
}
