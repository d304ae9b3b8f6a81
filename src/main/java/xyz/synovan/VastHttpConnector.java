package xyz.synovan;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * What VastParser needs from outside the document: the VAST document a wrapper names, fetched
 * over HTTP, and the media file to play on this device.
 */
final class VastHttpConnector implements MediaFileSelector {

    private static final String TAG = "VASTConnector";
    private static final List<String> PLAYABLE_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm");

    private final Context context;

    VastHttpConnector(Context context) {
        this.context = context;
    }

    /**
     * The body of a GET of url; null when the answer is not 200 or the request fails.
     */
    String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return StreamUtils2.readString(connection.getInputStream(), Charset.forName("utf-8"));
        } catch (Exception e) {
            VastLog.w(TAG, "get " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Of the files with a URL and a type the platform plays, the one whose width is closest to the
     * screen's; null when there is none.
     */
    @Override
    public VastMediaFile select(List<VastMediaFile> files) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        VastMediaFile best = null;
        for (VastMediaFile file : files) {
            if (TextUtils.isEmpty(file.value) || !PLAYABLE_TYPES.contains(file.type)) {
                continue;
            }
            if (best == null || distance(file, screenWidth) < distance(best, screenWidth)) {
                best = file;
            }
        }
        return best;
    }

    private static long distance(VastMediaFile file, int screenWidth) {
        return file.width != null ? Math.abs(file.width.longValue() - screenWidth) : Long.MAX_VALUE;
    }
}
