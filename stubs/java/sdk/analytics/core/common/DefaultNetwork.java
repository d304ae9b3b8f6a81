// Stand-in for the default transport of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.common.DefaultNetwork): plain HttpURLConnection requests; the body of a 2xx
// answer is returned, any other status or failure throws HttpException (-1 when there is no
// status).
package sdk.analytics.core.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import xyz.synovan.HttpException;
import xyz.synovan.NetworkClient;

public class DefaultNetwork implements NetworkClient {

    @Override
    public String postBytes(String url, byte[] body, Map<String, String> headers) throws HttpException {
        return send(url, "POST", body, headers);
    }

    @Override
    public String postString(String url, byte[] body, String contentType) throws HttpException {
        return send(url, "POST", body, Collections.singletonMap("Content-Type", contentType));
    }

    @Override
    public String request(String url, Map<String, String> headers) throws HttpException {
        return send(url, "GET", null, headers);
    }

    private static String send(String url, String method, byte[] body, Map<String, String> headers) throws HttpException {
        HttpURLConnection connection = null;
        int status = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpException(status, method + " " + url + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                return new String(text.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            HttpException failure = new HttpException(status, method + " " + url + " failed: " + e);
            failure.initCause(e);
            throw failure;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
