/*
 * STAND-IN, NOT THE REAL THING: the local replacement for the outside servers the app talks to
 * (the guide API, the weather service, the "wannago" favourites API and the Facebook Graph calls
 * me and me/friends). It serves its own data files from stubs/server/data/ on this machine only.
 * Compiled with the tests; also runnable on its own (see main).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One small HTTP server on the loopback address.
 * <ul>
 * <li>GET /guide/lowlands-2016 : the full guide of the newest stored revision (Basic auth required)</li>
 * <li>GET /guide/lowlands-2016/{revision} : added/modified/deleted acts, plans and locations from that
 * revision to the newest (Basic auth required)</li>
 * <li>GET /guide/news/lowlands-2016 : the news (Basic auth required)</li>
 * <li>GET /weather : the festival days' weather</li>
 * <li>GET, PUT /app/api/v1/wannago/ : favourites, HMACDigest signed (see {@link Wannago})</li>
 * <li>GET /graph/me, /graph/me/friends : Facebook Graph stand-in (see {@link Wannago})</li>
 * <li>GET /graph/{id}/picture : a generated solid-colour profile picture</li>
 * <li>GET /img/... .png : a generated solid-colour picture for every image url in the data</li>
 * </ul>
 */
public class StubServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final String GUIDE_PATH = "/guide/lowlands-2016";
    private static final String NEWS_PATH = "/guide/news/lowlands-2016";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final File mDataDir;
    private final GuideRevisions mGuide;
    private final Wannago mWannago;

    private StubServer(int port) throws IOException {
        mDataDir = findDataDir();
        mGuide = new GuideRevisions(new File(mDataDir, "guide"));
        mWannago = new Wannago(readJson(new File(mDataDir, "social.json")).getAsJsonObject());

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Throwable e) {
                    e.printStackTrace();
                    sendText(exchange, 500, "stub server error: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (port 0 picks a free one; see {@link #getPort()}).
     */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("pelnovio.server.port", "18080"));
        StubServer server = start(port);
        System.out.println("Stub server (stand-in for the outside servers) on http://localhost:" + server.getPort()
                + " with data from " + server.mDataDir.getAbsolutePath());
    }

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if (path.equals(GUIDE_PATH) || path.startsWith(GUIDE_PATH + "/") || path.equals(NEWS_PATH)) {
            if (!"GET".equals(method)) {
                sendText(exchange, 405, "method not allowed");
            } else if (!hasBasicAuth(exchange)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"guide\"");
                sendText(exchange, 401, "authorization required");
            } else if (path.equals(NEWS_PATH)) {
                JsonObject news = readJson(new File(mDataDir, "news.json")).getAsJsonObject();
                news.add("api_revision_info", mGuide.newestRevisionInfo());
                sendJson(exchange, 200, news);
            } else if (path.equals(GUIDE_PATH)) {
                sendJson(exchange, 200, mGuide.newest());
            } else {
                String revision = path.substring(GUIDE_PATH.length() + 1);
                if (!revision.matches("\\d{1,9}")) {
                    sendText(exchange, 404, "unknown revision " + revision);
                } else {
                    sendJson(exchange, 200, mGuide.updateSince(Integer.parseInt(revision)));
                }
            }
        } else if (path.equals("/weather")) {
            if (!"GET".equals(method)) {
                sendText(exchange, 405, "method not allowed");
            } else {
                sendJson(exchange, 200, readJson(new File(mDataDir, "weather.json")));
            }
        } else if (path.equals(Wannago.PATH)) {
            if (!"GET".equals(method) && !"PUT".equals(method)) {
                sendText(exchange, 405, "method not allowed");
                return;
            }
            String body = "PUT".equals(method) ? new String(readAll(exchange.getRequestBody()), UTF8) : null;
            String consumerKey = mWannago.verify(method, exchange.getRequestHeaders().getFirst("Authorization"), body);
            if (consumerKey == null) {
                sendText(exchange, 401, "bad or missing HMACDigest signature");
            } else if ("GET".equals(method)) {
                sendJson(exchange, 200, mWannago.get(consumerKey));
            } else {
                JsonElement request = parseJson(body);
                if (request == null || !request.isJsonObject()) {
                    sendText(exchange, 400, "body must be a JSON object");
                } else {
                    sendJson(exchange, 200, mWannago.put(consumerKey, request.getAsJsonObject()));
                }
            }
        } else if (path.equals("/graph/me") || path.equals("/graph/me/friends")) {
            // A request with no access_token at all gets the same 400 OAuthException code 190 as a
            // wrong token; the public Graph API answers a missing token with a different error
            // code.
            String userId = mWannago.userForToken(query.get("access_token"));
            if (userId == null) {
                sendJson(exchange, 400, Wannago.graphError("Invalid OAuth access token."));
            } else if (path.equals("/graph/me")) {
                sendJson(exchange, 200, mWannago.me(userId));
            } else {
                int limit = query.containsKey("limit") && query.get("limit").matches("\\d{1,6}")
                        ? Integer.parseInt(query.get("limit")) : 25;
                sendJson(exchange, 200, mWannago.friends(userId, limit));
            }
        } else if (path.matches("/graph/\\w+/picture") && "GET".equals(method)) {
            // a profile picture: a solid square in a colour of its own per user
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The picture bytes are the 200 body itself, whereas the public Graph picture endpoint
            // by default answers with a redirect to the image.
            send(exchange, 200, Png.solid(90, 90, path.hashCode()));
        } else if (path.startsWith("/img/") && path.endsWith(".png") && "GET".equals(method)) {
            // hi-res urls end in -hi.png (640x360 in the data), the others are 160x90
            boolean hiRes = path.endsWith("-hi.png");
            byte[] png = Png.solid(hiRes ? 640 : 160, hiRes ? 360 : 90, path.hashCode());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, png);
        } else {
            sendText(exchange, 404, "not found: " + method + " " + path);
        }
    }

    /** Any Basic value is accepted; the app's credentials are never decoded. */
    private static boolean hasBasicAuth(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6) && auth.substring(6).trim().length() > 0;
    }

    /**
     * System property "pelnovio.stub.data", else stubs/server/data under the working directory
     * (Maven runs tests in the project dir) or under one of its parents.
     */
    private static File findDataDir() {
        String property = System.getProperty("pelnovio.stub.data");
        if (property != null) {
            File dir = new File(property);
            if (!dir.isDirectory()) {
                throw new IllegalStateException("pelnovio.stub.data is not a directory: " + dir.getAbsolutePath());
            }
            return dir;
        }
        File base = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File dir = base; dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs" + File.separator + "server" + File.separator + "data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("stub server data not found: set -Dpelnovio.stub.data or run from the project dir ("
                + base + ")");
    }

    static JsonElement readJson(File file) throws IOException {
        JsonElement json = parseJson(new String(Files.readAllBytes(file.toPath()), UTF8));
        if (json == null) {
            throw new IOException("not valid JSON: " + file);
        }
        return json;
    }

    static JsonElement parseJson(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, GSON.toJson(json).getBytes(UTF8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, status, text.getBytes(UTF8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
