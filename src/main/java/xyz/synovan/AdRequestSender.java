package xyz.synovan;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the project's ad server for one creative. The server answers a TextRecord as JSON: its
 * title names the kind of creative (MRAID or VAST), its extra carries the markup, the base URL
 * and the impression URL.
 */
public final class AdRequestSender {

    /**
     * The MRAID and VAST adapters run their requests here, off the main thread.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private AdRequestSender() {
    }

    /**
     * Blocks until the answer is read. GET serverUrl/ad with the other values as query parameters
     * (null ones are left out); any status but 200, or a body that is no JSON object, throws.
     */
    public static TextRecord requestAd(Context context, String placement, String platform, String appKey,
                                       String serverUrl, String label, String adUnitId, String size)
            throws IOException, JSONException {
        StringBuilder url = new StringBuilder(serverUrl).append(serverUrl.endsWith("/") ? "ad?" : "/ad?");
        appendParam(url, "unit", adUnitId);
        appendParam(url, "placement", placement);
        appendParam(url, "os", platform);
        appendParam(url, "app", appKey);
        appendParam(url, "label", label);
        appendParam(url, "size", size);
        appendParam(url, "bundle", context.getPackageName());

        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("ad request answered " + status);
            }
            String body = StreamUtils2.readString(connection.getInputStream(), Charset.forName("utf-8"));
            return StructSerializer.fromJson(new JSONObject(body), TextRecord.class);
        } finally {
            connection.disconnect();
        }
    }

    private static void appendParam(StringBuilder url, String name, String value) throws IOException {
        if (value == null) {
            return;
        }
        if (url.charAt(url.length() - 1) != '?') {
            url.append('&');
        }
        url.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }
}
