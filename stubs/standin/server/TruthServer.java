/*
 * Small working replacement for the app's server (http://www.truthgame.example/client.php), which
 * cannot be had. It answers the routes of the app's API from the state it keeps while it runs
 * (ServerState). It listens on a loopback port; the app reaches it through Java's proxy settings
 * (http.proxyHost / http.proxyPort), so requests arrive with their absolute URI.
 *
 * Alone: java -cp target/classes:<gson jar> standin.server.TruthServer [port] [newest versionCode]
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TruthServer {
    private final ServerState state = new ServerState();
    private HttpServer http;

    /** The state behind the answers, for a run that needs to set it up (the newest build). */
    public ServerState state() {
        return state;
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    /** Starts on a free port and points this JVM's HTTP proxy settings at it. */
    public int startAsProxy() throws IOException {
        int port = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            ServerState.File file = path.startsWith("/attach/") || path.startsWith("/avatar/")
                    ? state.file(path.substring(path.lastIndexOf('/') + 1)) : null;
            if (file != null) {
                exchange.getResponseHeaders().set("Content-Type", file.type);
                send(exchange, 200, file.bytes);
            } else if (path.endsWith("/client.php")) {
                Request request = new Request();
                parseQuery(uri.getRawQuery(), request.params);
                readBody(exchange, request);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, state.answer(request).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** What a request carries: its text fields (query and body) and its uploaded files. */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<ServerState.File> files = new ArrayList<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
    }

    /** Splits a multipart/form-data body into text fields and files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                request.files.add(new ServerState.File(fileName, content.toByteArray()));
            } else if (name != null) {
                request.params.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        TruthServer server = new TruthServer();
        if (args.length > 1) {
            server.state().setNewestBuild(Integer.parseInt(args[1]), ServerState.HOST + "/download/true8.apk");
        }
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server on 127.0.0.1:" + port
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }
}
