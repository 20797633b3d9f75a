// Local stand-in of the company's web site (the H5 pages the app opens in its web screens, at
// ServerConfig.getWebUrl()), for runs and tests on 127.0.0.1. It serves the plain HTML pages of
// stubs/localserver/web and fills in the signed-in user it learns from the API stand-in.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 standing in for the web host. GET /Name serves Name.html (GET /
 * serves index.html) from the page folder; other files are served as they are. In an HTML page,
 * {{key}} is replaced by the value of key (HTML-escaped): the fields of the signed-in user
 * ({{nick}}, {{mobile}}, {{uid}}, {{grade}} ...), {{signedIn}} ("yes"/"no"), {{section}} (the
 * section query parameter, "home" by default) and {{query.NAME}} (any query parameter; query.host
 * is the host the page was asked of; query.token
 * is the token the page was opened with). GET /student/evaluate posts the student's evaluation of a
 * lesson to the API and shows student/evaluate.html with {{query.result}}; {{lessons}} lists the
 * student's lessons, got from the API with the page's token. The user is
 * the one the API stand-in ({@link ApiServer#current()}) knows for the token of the request: the
 * {@code Authorization: Bearer} header, else the token query parameter.
 */
public final class WebServer {
    private static final String TAG = "[web] ";
    private static final Pattern KEY = Pattern.compile("\\{\\{([A-Za-z0-9_.]+)\\}\\}");
    private static volatile WebServer current;

    private final HttpServer http;
    private final Path root;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "web-stand-in");
        t.setDaemon(true);
        return t;
    });

    private WebServer(int port, Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port) serving the pages of root. */
    public static WebServer start(int port, Path root) throws IOException {
        WebServer server = new WebServer(port, root);
        current = server;
        log("listening on 127.0.0.1:" + server.port() + ", pages " + root);
        return server;
    }

    /** The page folder in the source tree, relative to the project root. */
    public static Path defaultRoot() {
        return Paths.get("stubs", "localserver", "web");
    }

    /** The last started stand-in, or null. */
    public static WebServer current() {
        return current;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (current == this) {
            current = null;
        }
        log("stopped");
    }

    private static void log(String s) {
        System.out.println(TAG + s);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String type;
        byte[] out;
        String who = "";
        Path file = file(path);
        if (!"GET".equals(ex.getRequestMethod())) {
            status = 405;
            type = "text/plain; charset=utf-8";
            out = "method not allowed".getBytes(StandardCharsets.UTF_8);
        } else if (file == null) {
            status = 404;
            type = "text/html; charset=utf-8";
            out = "<html><head><title>Not found</title></head><body>Not found</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
        } else if (file.getFileName().toString().endsWith(".html")) {
            String authorization = ex.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7).trim() : query.get("token");
            JsonObject user = user(authorization, query.get("token"));
            who = user == null ? " (not signed in)" : " (user " + ApiServer.str(user, "uid") + ")";
            if (path.equals("/student/evaluate")) {
                query.put("result", evaluate(query, token));
            }
            query.put("token", token == null ? "" : token);
            query.put("host", ex.getRequestHeaders().getFirst("Host"));
            String page = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            String lessons = user != null && page.contains("{{lessons}}") ? lessons(token) : null;
            type = "text/html; charset=utf-8";
            out = fill(page, user, query, lessons).getBytes(StandardCharsets.UTF_8);
        } else {
            type = type(file.getFileName().toString());
            out = Files.readAllBytes(file);
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + who);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The evaluation page's submit (lessonId, stars 1-5, comment): posted to the API's lesson
     * comment with the page's token, as the page's script does. Returns what the API answered.
     */
    private static String evaluate(Map<String, String> query, String token) {
        ApiServer api = ApiServer.current();
        if (api == null || token == null) {
            return "not signed in";
        }
        int stars = Integer.parseInt(query.getOrDefault("stars", "5"));
        JsonObject value = new JsonObject();
        value.addProperty("version", 1);
        value.addProperty("like", stars >= 3 ? 1 : 0);
        for (String rank : new String[] {"pro", "pun", "int", "pre"}) {
            value.addProperty(rank, stars);
        }
        value.addProperty("done", 1);
        value.addProperty("comment", query.getOrDefault("comment", ""));
        JsonObject body = new JsonObject();
        body.addProperty("value", value.toString());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + "api/v2/lesson/"
                    + query.get("lessonId") + "/comment").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() == 200 ? "saved" : "not saved (" + c.getResponseCode() + ")";
        } catch (IOException e) {
            return "not saved (" + e.getMessage() + ")";
        }
    }

    /** The student's lessons as the page's script gets them from the API with its token. */
    private static String lessons(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.current().baseUrl()
                    + "api/v2/lesson?order=asc").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            JsonObject batch;
            try (InputStream in = c.getInputStream()) {
                batch = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : batch.getAsJsonArray("lessons")) {
                JsonObject l = e.getAsJsonObject();
                sb.append(sb.length() > 0 ? "; " : "").append(ApiServer.str(l, "id")).append(' ')
                        .append(ApiServer.str(l, "title")).append(l.has("board") ? " (replay)" : "");
            }
            return sb.toString();
        } catch (IOException | RuntimeException e) {
            return "(not loaded: " + e.getMessage() + ")";
        }
    }

    /** The file of a request path inside the page folder, or null. */
    private Path file(String path) {
        String name = path == null || path.equals("/") ? "index.html" : path.substring(1);
        if (!name.contains(".")) {
            name = name + ".html";
        }
        Path file = root.resolve(name).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    private static JsonObject user(String authorization, String queryToken) {
        ApiServer api = ApiServer.current();
        if (api == null) {
            return null;
        }
        JsonObject user = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            user = api.webUser(authorization.substring(7).trim());
        }
        if (user == null) {
            user = api.webUser(queryToken);
        }
        return user;
    }

    private static String fill(String page, JsonObject user, Map<String, String> query, String lessons) {
        Map<String, String> values = new HashMap<>();
        if (user != null) {
            for (Map.Entry<String, JsonElement> e : user.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    values.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        values.put("signedIn", user != null ? "yes" : "no");
        values.put("section", query.getOrDefault("section", "home"));
        values.put("lessons", lessons);
        for (Map.Entry<String, String> e : query.entrySet()) {
            values.put("query." + e.getKey(), e.getValue());
        }
        Matcher m = KEY.matcher(page);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = values.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(escape(v == null ? "" : v)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String type(String name) {
        if (name.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (name.endsWith(".css")) {
            return "text/css; charset=utf-8";
        } else if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
