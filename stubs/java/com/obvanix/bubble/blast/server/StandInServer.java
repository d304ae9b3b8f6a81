// Stand-in for the program's servers (the ad and analytics config, event and ad endpoints): an
// HTTP server on loopback that answers from the files under stubs/server and keeps every request.
package com.obvanix.bubble.blast.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class StandInServer {
    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final Pattern INCLUDE = Pattern.compile("\\{\\{json:([^}]+)\\}\\}");

    private final HttpServer server;
    private final File root;
    private final List<Request> received = new ArrayList<Request>();

    private StandInServer(File root) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port that answers from the files under root. */
    public static StandInServer start(File root) throws IOException {
        StandInServer s = new StandInServer(root);
        s.server.start();
        return s;
    }

    /** Starts a server on the files that the project ships. */
    public static StandInServer start() throws IOException {
        return start(new File("stubs/server"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request is kept. A path that names a file under the root is answered with it (see
     * resolve); a path that names a directory, with the file in it named after one of the query's
     * values (e.g. an ad unit id); any other POST is taken with 204, any other GET is 404.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
        synchronized (received) {
            received.add(request);
        }
        File file = new File(root, path);
        if (file.isDirectory() && request.query != null) {
            for (String pair : request.query.split("&")) {
                File named = new File(file, URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                if (named.isFile()) {
                    file = named;
                    break;
                }
            }
        }
        if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            byte[] body = resolve(Files.readAllBytes(file.toPath()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders("POST".equals(request.method) ? 204 : 404, -1);
        }
        exchange.close();
    }

    /**
     * A served text names the server as {{server}} (its port is known only at run time) and may
     * take in another file under the root as a JSON string, {{json:path}}.
     */
    private byte[] resolve(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        if (!text.contains("{{")) {
            return body;
        }
        Matcher include = INCLUDE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (include.find()) {
            byte[] included = Files.readAllBytes(new File(root, include.group(1)).toPath());
            include.appendReplacement(out, Matcher.quoteReplacement(JSONObject.quote(new String(included, StandardCharsets.UTF_8))));
        }
        include.appendTail(out);
        return out.toString().replace("{{server}}", url("")).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
