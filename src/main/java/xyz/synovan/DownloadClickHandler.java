package xyz.synovan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taurusx.ads.core.api.utils.LogUtil;

/**
 * A bid's download click: the download URL (a store page or the app's file) is handed to the
 * system, in a new task since the context may be no Activity.
 */
public final class DownloadClickHandler {

    private DownloadClickHandler() {
    }

    public static void handle(Context context, BidResponse bid) {
        if (TextUtils.isEmpty(bid.downloadUrl)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("DownloadClickHandler", "download failed: " + e);
        }
    }
}
