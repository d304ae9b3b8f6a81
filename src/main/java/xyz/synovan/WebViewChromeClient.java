/*
 * Handles every JavaScript alert, confirm, prompt and before-unload dialog by logging its message
 * and confirming it at once, so no dialog is shown and scripts continue as if the user had pressed
 * OK. Returning true from each callback tells the WebView that the client has dealt with the
 * dialog.
 */
package xyz.synovan;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taurusx.ads.core.api.utils.LogUtil;

final class WebViewChromeClient extends WebChromeClient {

  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    LogUtil.d("WebViews", message);
    result.confirm();
    return true;
  }

  @Override
  public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    LogUtil.d("WebViews", message);
    result.confirm();
    return true;
  }

  @Override
  public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
      JsPromptResult result) {
    LogUtil.d("WebViews", message);
    result.confirm();
    return true;
  }

  @Override
  public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
    LogUtil.d("WebViews", message);
    result.confirm();
    return true;
  }
}
