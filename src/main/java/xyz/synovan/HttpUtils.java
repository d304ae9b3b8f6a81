/*
 * Thin wrappers that turn a URL, headers, body and timeout into an HttpRequester spec and run it.
 * A 200 response body is reported as a UTF-8 string, and any other outcome as an error code. get
 * and post only fix the method, and post also sets the content type. request builds the anonymous
 * spec, whose onResponse decides which callback fires.
 */
package xyz.synovan;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public final class HttpUtils {

  public static void get(final String url, final Map<String, String> headers, final int timeout,
      final ResponseCallback callback) {
    request(url, HttpRequester.RequestSpec.RequestMethod.GET, headers, null, timeout, callback);
  }

  public static void post(final String url, final String contentType, final Map<String, String> headers,
      final byte[] body, final int timeout, final ResponseCallback callback) {
    // This writes into the caller's map, so headers must be non-null and mutable, and the caller
    // still sees the added Content-Type afterwards.
    headers.put("Content-Type", contentType);
    request(url, HttpRequester.RequestSpec.RequestMethod.POST, headers, body, timeout, callback);
  }

  public static void request(final String url, final int method, final Map<String, String> headers,
      final byte[] body, final int timeout, final ResponseCallback callback) {
    HttpRequester requester = new HttpRequester();
    requester.config = new HttpRequester.RequestSpec() {
      @Override
      public final int getMethod() {
        return method;
      }

      @Override
      public final String getUrl() {
        return url;
      }

      @Override
      public final byte[] getBody() {
        return body;
      }

      @Override
      public final Map<String, String> getHeaders() {
        return headers;
      }

      @Override
      public final int getTimeout() {
        return timeout;
      }

      @Override
      public final void onResponse(HttpURLConnection connection) {
        int code = -1;
        if (connection != null) {
          try {
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
              String res = StreamUtils2.readString(HttpRequester.getResponseStream(connection),
                  Charset.forName("utf-8"));
              if (callback != null) {
                callback.onSuccess(res);
              }
              return;
            }
          } catch (Exception | Error e) {
            e.printStackTrace();
          }
        }
        if (callback != null) {
          callback.onError(code);
        }
      }
    };
    requester.execute();
  }

  public interface ResponseCallback {

    void onSuccess(String response);

    void onError(int code);
  }
}
