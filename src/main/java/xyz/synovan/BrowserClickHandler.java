package xyz.synovan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taurusx.ads.core.api.utils.LogUtil;

/**
 * Opens where a bid's click leads. The context may be no Activity, so each view starts in a new
 * task.
 */
public final class BrowserClickHandler {

    private static final String TAG = "BrowserClickHandler";

    private BrowserClickHandler() {
    }

    /**
     * The app of the deep link; where no app takes it, the landing page.
     */
    public static void openDeepLink(Context context, BidResponse bid) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d(TAG, "deep link failed: " + e);
            openLandingPage(context, bid);
        }
    }

    /**
     * The landing page, in a browser tab where the browser offers one (BrowserTabIntent).
     */
    public static void openLandingPage(Context context, BidResponse bid) {
        if (TextUtils.isEmpty(bid.landingPage)) {
            return;
        }
        try {
            Intent intent = new BrowserTabIntent.Builder().intent;
            intent.setData(Uri.parse(bid.landingPage));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d(TAG, "landing page failed: " + e);
        }
    }
}
