/*
 * Runs a single HTTP GET or POST described by a RequestSpec on a background thread and hands the
 * connection back through the spec's callback. The caller assigns config and then calls execute,
 * which submits a task that dispatches on getMethod to get or post. Both build a connection from
 * the spec's URL, timeout and headers. For either method, success, a non-2xx status or a thrown
 * exception all end in config.onResponse, with a null connection when an exception occurred.
 * getResponseStream is a helper for reading the body, and it undoes gzip when the server declared
 * it.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 用于请求json数据, 基于 HttpURLConnection 实现，目前
 * 支持get，post请求，支持自定义 header头部，
 * gzip压缩数据
 */
final class HttpRequester {
    private final String TAG = "JsonRequest";
    /**
     * Must be assigned before execute; the background task reads it without a null check.
     */
    RequestSpec config = null;

    public HttpRequester() {
    }

    /**
     * Describes one request and receives its result; get and post call these getters from the
     * worker thread.
     */
    public interface RequestSpec {
        // 定义支持的网络请求方法。
        final class RequestMethod {
            public static final int GET = 1;
            public static final int POST = 2;

            private static final int[] values = new int[]{
                    GET, POST
            };
        }

        // 获取请求的服务的url
        String getUrl();

        // 连接超时时间，单位：秒(s)
        int getTimeout();

        // 请求的方法类型，HTTP_GET  或者 HTTP_POST 之间进行选择
        int getMethod();

        // 请求的http Post的body
        byte[] getBody();

        // 除了默认的Header，是否有定制化的Header
        Map<String, String> getHeaders();

        /**
         * 在接收到响应流后，通过该方法回调出接收到的信息。
         */
        void onResponse(HttpURLConnection connection);
    }

    /**
     * Opens the response body and wraps it in a GZIPInputStream only when Content-Encoding is
     * exactly "gzip"; any other encoding, or none, returns the raw stream. Any exception while
     * opening is printed and null is returned, so callers must check for null.
     */
    public static InputStream getResponseStream(HttpURLConnection urlConnection) {
        try {
            InputStream inputStream = urlConnection.getInputStream();

            if (inputStream != null) {
                String contentEncoding = urlConnection.getContentEncoding();
                if (contentEncoding != null) {
                    inputStream = (TextUtils.equals(contentEncoding, "gzip") ? new GZIPInputStream(inputStream)
                            : inputStream);
                }
            }
            return inputStream;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void execute() {
        // A fresh cached pool is created on every call, so execute returns immediately and the
        // request runs on a separate worker thread.
        ExecutorService fixedThreadPool = Executors.newCachedThreadPool();
        fixedThreadPool.execute(new Runnable() {
            @Override
            public final void run() {
                // A method code other than GET (1) or POST (2) matches neither branch, so no
                // request is made and onResponse is not called.
                int method = config.getMethod();
                if (method == RequestSpec.RequestMethod.GET) {
                    HttpRequester.this.get();
                } else if (method == RequestSpec.RequestMethod.POST) {
                    HttpRequester.this.post();
                }
            }
        });
    }

    /**
     * 进行 Get方式的请求。
     */
    private void get() {
        // getTimeout() is in seconds and becomes both the connect timeout and the read timeout.
        HttpURLConnection urlConnection = null;
        try {
            // ①封装 URL 对象。
            URL url = new URL(config.getUrl());
            // ②创建 HttpURLConnection 对象，HttpURLConnection 不可以直接构造。
            urlConnection = (HttpURLConnection) url.openConnection();
            // ③设置 HTTP 方法为: GET
            urlConnection.setRequestMethod("GET");
            // ④设置连接超时，单位：ms。
            urlConnection.setConnectTimeout(config.getTimeout() * 1000);
            urlConnection.setReadTimeout(config.getTimeout() * 1000);
            // 设置定制化的请求头。
            Map<String, String> customHeaderMap = config.getHeaders();
            if (customHeaderMap != null && !customHeaderMap.isEmpty()) {
                for (String key : customHeaderMap.keySet()) {
                    urlConnection.setRequestProperty(key, customHeaderMap.get(key));
                }
            }
            // ⑤建立连接（请求头封装完毕）。
            urlConnection.connect();
            // ⑥发送请求：可以获取服务器的 响应码。
            int responseCode = urlConnection.getResponseCode();

            // Only 2xx codes count as success; 3xx, 4xx and 5xx responses go to onFailure with the
            // live connection, so the callback can still read the status.
            if (responseCode >= 200 && responseCode < 300) {
                this.onSuccess(urlConnection);
            } else {
                this.onFailure(urlConnection);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A null connection tells onResponse that no response was obtained, for example after
            // a malformed URL or a timeout.
            this.onFailure(null);
        }
    }

    private void post() {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        try {
            // ①封装 URL 对象。
            URL url = new URL(config.getUrl());
            // The body is read before the connection is opened; a null body makes write throw
            // below, which ends in onFailure(null).
            byte[] requestBody = config.getBody();
            // ②创建 HttpURLConnection 对象，HttpURLConnection 不可以直接构造。
            urlConnection = (HttpURLConnection) url.openConnection();
            // ③设置 HTTP 方法为: POST
            urlConnection.setRequestMethod("POST");
            // ④设置连接超时，单位：ms。
            urlConnection.setConnectTimeout(config.getTimeout() * 1000);
            urlConnection.setReadTimeout(config.getTimeout() * 1000);
            // 设置该连接允许读取数据,默认为true。
            urlConnection.setDoInput(true);
            // 设置该链接是可以输出的。
            urlConnection.setDoOutput(true);
            // 设置定制化的请求头。
            Map<String, String> customHeaderMap = config.getHeaders();
            if (customHeaderMap != null && !customHeaderMap.isEmpty()) {
                for (String key : customHeaderMap.keySet()) {
                    urlConnection.setRequestProperty(key, customHeaderMap.get(key));
                }
            }
            // ⑥发送请求的 body 整消息体。
            os = urlConnection.getOutputStream();
            // 请求头声明了 gzip 时压缩消息体。
            String contentEncoding = urlConnection.getRequestProperty("Content-Encoding");
            // The body is compressed only when the Content-Encoding request property reads exactly
            // "gzip"; any other value, or none, sends the bytes unchanged.
            if (!TextUtils.isEmpty(contentEncoding) && "gzip".equals(contentEncoding)) {
                // gzip returns null for a null or empty body, which write rejects, so such a
                // request ends in onFailure(null).
                os.write(gzip(requestBody));
            } else {
                os.write(requestBody);
            }
            // Flushing pushes the whole body out before getResponseCode waits for the server's
            // reply.
            os.flush();
            // ⑦发送请求：可以获取服务器的 响应码。
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                this.onSuccess(urlConnection);
            } else {
                this.onFailure(urlConnection);
            }
        } catch (Exception | Error e) {
            // The exception is not printed on this path; the callback only receives a null
            // connection.
            this.onFailure(null);
        }
    }

    /**
     * Compresses the body in memory. close must come before toByteArray because it writes the gzip
     * trailer and the remaining deflated data. Null or empty input, or any exception, yields null.
     */
    private static byte[] gzip(byte[] content) {
        if (content == null || content.length <= 0) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzos = new GZIPOutputStream(bos);
            gzos.write(content);
            gzos.close();
            return bos.toByteArray();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Success and failure both go to the same callback, so onResponse tells them apart by a null
     * connection or by reading the response code itself.
     */
    final void onSuccess(HttpURLConnection urlConnection) {
        config.onResponse(urlConnection);
    }

    final void onFailure(HttpURLConnection urlConnection) {
        config.onResponse(urlConnection);
    }

}
