/*
 * Stand-in for the shop's server, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1. State lives in memory (ShopState, seeded
 * from data.json); every reply is computed from that state and the requests received.
 *
 * Run alone:  java -cp ... stubserver.StubServer [port]      (default 8080, or -Dstub.port)
 * In a test:  StubServer s = StubServer.start(0); ... s.port() ... s.stop();
 * Seed file:  stubs/server/data.json relative to the working directory, or -Dstub.data=...
 * Pictures:   /img/NAME is the file img/NAME beside the seed file (placeholder PNGs).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** Marks an endpoint method: Object method(Map<String, String> params). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Path {
        String value();
    }

    /** One endpoint: takes the request params, returns the reply (Map/List as JSON, String as is, byte[] a picture). */
    public interface Handler {
        Object handle(Map<String, String> params) throws Exception;
    }

    /** Seed data file, relative to the working directory; -Dstub.data overrides it. */
    public static String dataFile = "stubs/server/data.json";

    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final String TEXT_TYPE = "text/plain; charset=utf-8";
    /** Replies that are web pages (they start with "<"). */
    static final String HTML_TYPE = "text/html; charset=utf-8";
    static final String PNG_TYPE = "image/png";

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Object lock = new Object();
    private volatile ShopState state;

    private StubServer(int port) throws IOException {
        state = ShopState.load(dataPath());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                servePicture(ex);
            }
        });
        register(new Endpoints(this));
        register(new BankEndpoints(this));
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with freshly loaded seed data. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StubServer s = start(port);
        System.out.println("Stub shop server at " + s.url() + " (data " + dataPath() + ")");
    }

    public static String dataPath() {
        return System.getProperty("stub.data", dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public ShopState state() {
        return state;
    }

    /** Reloads the seed data, dropping everything the requests changed. */
    public void reset() {
        try {
            ShopState fresh = ShopState.load(dataPath());
            synchronized (lock) {
                state = fresh;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers (or replaces) the handler of one path. */
    public void handle(String path, Handler h) {
        handlers.put(path, h);
    }

    /** Registers every @Path method of the given object. */
    public void register(final Object endpoints) {
        for (final Method m : endpoints.getClass().getDeclaredMethods()) {
            Path path = m.getAnnotation(Path.class);
            if (path == null) {
                continue;
            }
            m.setAccessible(true);
            handle(path.value(), new Handler() {
                @Override
                public Object handle(Map<String, String> params) throws Exception {
                    try {
                        return m.invoke(endpoints, params);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
                    }
                }
            });
        }
    }

    /** Builds a JSON object from key, value, key, value... in order. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }

    public static String toJson(Object reply) {
        return JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            System.out.println(method + " " + path + " " + params);

            Handler h = handlers.get(path);
            if (h == null) {
                System.out.println("  -> 404");
                send(ex, 404, TEXT_TYPE, "Not found: " + path);
                return;
            }
            String body;
            Object reply;
            try {
                synchronized (lock) {
                    reply = h.handle(params);
                }
                body = reply instanceof String ? (String) reply : toJson(reply);
            } catch (Exception e) {
                System.out.println("  -> 500 " + e);
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                send(ex, 500, TEXT_TYPE, trace.toString());
                return;
            }
            if (reply instanceof byte[]) {
                // A picture, as it was uploaded.
                String mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream((byte[]) reply));
                send(ex, 200, mime != null ? mime : "application/octet-stream", (byte[]) reply);
                return;
            }
            send(ex, 200, body.startsWith("<") ? HTML_TYPE : JSON_TYPE, body);
        } finally {
            ex.close();
        }
    }

    /** A picture named by the data: the file of the same path beside the seed file. */
    private void servePicture(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            File file = new File(new File(dataPath()).getAbsoluteFile().getParentFile(), path.substring(1));
            if (!file.isFile()) {
                System.out.println("  -> 404");
                send(ex, 404, TEXT_TYPE, "Not found: " + path);
                return;
            }
            send(ex, 200, PNG_TYPE, Files.readAllBytes(file.toPath()));
        } finally {
            ex.close();
        }
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
