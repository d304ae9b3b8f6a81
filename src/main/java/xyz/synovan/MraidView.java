package xyz.synovan;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Shows an MRAID creative in a WebView. The markup is loaded against its base URL with the MRAID
 * object (window.mraid) put into it; what the creative asks of mraid comes back through the
 * "mraidBridge" JavaScript interface and reaches the listeners on the main thread. An interstitial
 * has a close button of its own. The impression URL is called once, the first time the view is
 * attached to a window.
 */
public class MraidView extends FrameLayout {

    private static final String TAG = "MraidView";

    /**
     * The MRAID 2.0 calls a creative makes. PLACEMENT and FEATURES are filled in per view; fire
     * hands an event to the creative's listeners and keeps the state.
     */
    private static final String MRAID_JS = "<script>(function(){var l={},s='loading';window.mraid={"
            + "getVersion:function(){return '2.0';},getState:function(){return s;},"
            + "isViewable:function(){return s!='loading'&&s!='hidden';},getPlacementType:function(){return PLACEMENT;},"
            + "supports:function(f){return FEATURES.indexOf(f)>=0;},useCustomClose:function(){},"
            + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){var a=l[e]||[],i=a.indexOf(f);if(i>=0)a.splice(i,1);},"
            + "open:function(u){mraidBridge.open(u);},close:function(){mraidBridge.close();},"
            + "expand:function(){mraidBridge.expand();},"
            + "fire:function(e,a){if(e=='stateChange')s=a;(l[e]||[]).slice().forEach(function(f){f(a);});}};})();</script>";

    /**
     * The destroying adapter removes the clients, destroys it and sets it to null.
     */
    public WebView webView;

    private final MraidViewListener viewListener;
    private final MraidFeatureListener featureListener;
    private final String[] supportedNativeFeatures;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String impressionUrl;
    private boolean impressionSent;

    public MraidView(Context context, String baseUrl, String html, String[] supportedNativeFeatures,
                     MraidViewListener viewListener, MraidFeatureListener featureListener) {
        this(context, baseUrl, html, supportedNativeFeatures, viewListener, featureListener, false);
    }

    public MraidView(Context context, String baseUrl, String html, String[] supportedNativeFeatures,
                     MraidViewListener viewListener, MraidFeatureListener featureListener, boolean isInterstitial) {
        super(context);
        this.viewListener = viewListener;
        this.featureListener = featureListener;
        this.supportedNativeFeatures = supportedNativeFeatures;

        webView = new BaseWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "mraidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MraidLog.debugTagged(TAG, "onPageFinished");
                fire("'stateChange','default'");
                fire("'viewableChange',true");
                fire("'ready'");
                MraidView.this.viewListener.onViewLoaded();
            }

            /**
             * A link the creative follows is opened as mraid.open would.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                open(url);
                return true;
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (isInterstitial) {
            TextView closeButton = new TextView(context);
            closeButton.setText("Close");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setBackgroundColor(Color.argb(160, 0, 0, 0));
            int padding = ViewUtils.dpToPx(context, 8);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            addView(closeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        String features = new JSONArray(Arrays.asList(supportedNativeFeatures)).toString();
        String script = MRAID_JS.replace("PLACEMENT", isInterstitial ? "'interstitial'" : "'inline'")
                .replace("FEATURES", features);
        // The script goes first into the head, or in front of a page without one.
        String page = html != null ? html : "";
        int head = page.toLowerCase(Locale.ROOT).indexOf("<head>");
        page = head >= 0 ? page.substring(0, head + 6) + script + page.substring(head + 6) : script + page;
        webView.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", null);
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressionSent) {
            impressionSent = true;
            MraidLog.debugTagged(TAG, "impression " + impressionUrl);
            UrlPreloader.preload(impressionUrl);
        }
    }

    private void fire(String args) {
        if (webView != null) {
            webView.evaluateJavascript("mraid.fire(" + args + ");", null);
        }
    }

    private boolean supports(String feature) {
        return Arrays.asList(supportedNativeFeatures).contains(feature);
    }

    /**
     * tel: and sms: go to their own features where the view supports them; anything else opens in
     * the browser.
     */
    void open(String url) {
        MraidLog.debugTagged(TAG, "open " + url);
        if (url.startsWith("tel:") && supports("tel")) {
            featureListener.onCallTel(url);
        } else if (url.startsWith("sms:") && supports("sms")) {
            featureListener.onSendSms(url);
        } else {
            featureListener.onOpenBrowser(url);
        }
    }

    void close() {
        MraidLog.debugTagged(TAG, "close");
        fire("'stateChange','hidden'");
        viewListener.onViewClose();
    }

    /**
     * Called from the creative's script on the WebView's own thread; each call is posted to the
     * main thread.
     */
    final class Bridge {
        @JavascriptInterface
        public void open(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MraidView.this.open(url);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MraidView.this.close();
                }
            });
        }

        @JavascriptInterface
        public void expand() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MraidLog.debugTagged(TAG, "expand");
                    fire("'stateChange','expanded'");
                    viewListener.onViewExpand();
                }
            });
        }
    }
}
