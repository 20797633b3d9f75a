// Local stand-in of the company API server (the app's "Web" server of ServerConfig), for runs and
// tests on 127.0.0.1. It keeps its data in memory, loaded from a plain seed file, and answers from
// that data and from what the app sends.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1 standing in for the company API (/api/v2, /api/v3) and its
 * file store (/bs2/{bucket}/{name}). Users, passports, sessions, courses, lessons, comments,
 * homework, wrong-question photos, orders, agreements, config and messages live in memory; the
 * seed file gives the first ones. Times on the wire are epoch seconds.
 *
 * <p>The sign-in stand-in (UDB) in the same JVM uses {@link #current()} and the account methods
 * ({@link #sendCode}, {@link #udbLogin}, {@link #udbLoginWithCode}, {@link #udbRegister},
 * {@link #issueTicket}); the SMS "gateway" is stdout and {@link #lastCode}.
 */
public final class ApiServer {
    private static final String TAG = "[api] ";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    private static volatile ApiServer current;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final List<Consumer<JsonObject>> messageListeners = new ArrayList<>();

    // ---- data (all guarded by this) ----
    private final JsonObject seed;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Sign-in accounts by login name: uid, loginName, passHash, mobile. */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Issued sign-in tickets and their uids; each stays good, as a signed ticket would. */
    private final Map<String, Long> tickets = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, JsonObject> keepAlive = new HashMap<>();
    private final Map<String, Long> webTokens = new HashMap<>();
    private final Map<String, JsonObject> lessons = new LinkedHashMap<>();
    private final List<JsonObject> courses = new ArrayList<>();
    private final List<JsonObject> homework = new ArrayList<>();
    private final List<JsonObject> exercises = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();
    /** uid -> agreement type -> acknowledged item. */
    private final Map<Long, Map<String, JsonObject>> acks = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> consultations = new LinkedHashMap<>();
    /** Lead registrations (cases) by phone. */
    private final Map<String, JsonObject> cases = new LinkedHashMap<>();
    private final Map<String, String> uploadAuth = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Everything posted to the report endpoints: {path, uid, body}. */
    private final List<JsonObject> reports = new ArrayList<>();
    private long nextUid = 30001;
    private long nextId = 1;
    private long nextChannel = 700001;

    /** A sign-in account of the UDB stand-in. */
    private static final class Account {
        long uid;
        String loginName;
        String passHash;
        String mobile;
        boolean banned;
    }

    private interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    private ApiServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        load();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        slides();
        record();
    }

    /**
     * The converted slides of the seed's ppts: a picture for each page in the file store, listed
     * in the ppt's pages (a JSON text: totalpage and each page's type and url).
     */
    private void slides() throws IOException {
        String bucket = seed.has("bs2Bucket") ? str(seed, "bs2Bucket") : "tutor";
        for (JsonElement e : arr(seed, "ppts")) {
            JsonObject ppt = e.getAsJsonObject();
            int count = (int) lng(ppt, "pageNumber");
            JsonArray pages = new JsonArray();
            for (int i = 0; i < count; i++) {
                String name = bucket + "/" + str(ppt, "pptKey") + "-" + (i + 1) + ".png";
                BufferedImage page = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = page.createGraphics();
                g.setColor(Color.getHSBColor(i / (float) count, 0.3f, 1f));
                g.fillRect(0, 0, 160, 120);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(page, "png", png);
                files.put(name, png.toByteArray());
                pages.add(o("type", 1, "url", baseUrl() + "bs2/" + name));
            }
            ppt.addProperty("pages", GSON.toJson(o("totalpage", count, "curpage", 0, "pages", pages)));
        }
    }

    /**
     * The class server's recordings of the lessons with a board: archive and audio go to the
     * file store, and the board names them (wb, audio) under its whiteboard session id.
     */
    private void record() {
        String bucket = seed.has("bs2Bucket") ? str(seed, "bs2Bucket") : "tutor";
        for (JsonObject l : lessons.values()) {
            if (!l.has("board")) {
                continue;
            }
            JsonObject board = l.getAsJsonObject("board");
            String[] pages = new String[l.has("ppt") ? (int) lng(ppt(str(l, "ppt")), "pageNumber") : 1];
            Arrays.fill(pages, "");
            Recording rec = new Recording(1, lng(l, "teacher"), lng(l, "beginTime"), (int) lng(board, "duration"), pages);
            files.put(bucket + "/" + rec.sessionId + ".wb", rec.archive);
            files.put(bucket + "/" + rec.sessionId + ".wav", rec.audio);
            String url = baseUrl() + "bs2/" + bucket + "/" + rec.sessionId;
            board.addProperty("session", rec.sessionId);
            board.addProperty("wb", url + ".wb");
            board.addProperty("audio", url + ".wav");
            for (JsonElement t : arr(l, "newTags")) {
                // a tag's place in the recording: ms from the start, and the time it marks
                JsonObject tag = t.getAsJsonObject();
                tag.addProperty("timestamp", lng(l, "beginTime") * 1000 + lng(tag, "rtimestamp"));
                tag.addProperty("frameId", rec.frameAt(lng(tag, "rtimestamp")));
                tag.addProperty("url", rec.pageAt(lng(tag, "rtimestamp")));
            }
        }
    }

    /**
     * Starts a stand-in on 127.0.0.1:port (0 = any free port) with the data of seedFile.
     */
    public static ApiServer start(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        ApiServer server = new ApiServer(port, seed);
        current = server;
        log("listening on 127.0.0.1:" + server.port() + ", seed " + seedFile);
        return server;
    }

    /** The seed file in the source tree, relative to the project root. */
    public static Path defaultSeed() {
        return Paths.get("stubs", "localserver", "api-seed.json");
    }

    /** The last started stand-in, or null. */
    public static ApiServer current() {
        return current;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (current == this) {
            current = null;
        }
        log("stopped");
    }

    /** A session of a user signed in on another client (the teacher's), for its API calls. */
    public synchronized String signIn(long uid) {
        String sid = token(16);
        sessions.put(sid, uid);
        return sid;
    }

    /** Called with each message the app posts (POST /api/v2/message), e.g. by a push relay. */
    public synchronized void addMessageListener(Consumer<JsonObject> listener) {
        messageListeners.add(listener);
    }

    /** Stores a message from fromUid to its toUid and hands it to the message listeners. */
    public synchronized JsonObject postMessage(long fromUid, JsonObject message) {
        JsonObject m = message.deepCopy();
        m.addProperty("id", "m" + nextId++);
        m.addProperty("fromUid", fromUid);
        m.addProperty("createTime", now());
        messages.add(m);
        for (Consumer<JsonObject> l : messageListeners) {
            l.accept(m.deepCopy());
        }
        return m;
    }

    /**
     * The lesson's teacher sends its student a message about it: "appointment" (trial or regular,
     * by the lesson's type) or "cancel" (a call is TeacherApp's callForLesson).
     */
    public synchronized JsonObject lessonMessage(String kind, String lessonId) {
        JsonObject l = lessons.get(lessonId);
        if (l == null) {
            throw new IllegalArgumentException("no lesson " + lessonId);
        }
        int type = "cancel".equals(kind) ? 4 : lng(l, "type") == 1 ? 2 : 3;
        JsonObject payload = o("lessonId", lessonId, "popup", true);
        return postMessage(lng(l, "teacher"), o("type", type, "toUid", lng(l, "student"),
                "sendTime", System.currentTimeMillis(), "payload", payload));
    }

    private static void log(String s) {
        System.out.println(TAG + s);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- Accounts: SMS codes, sign-in (UDB) and tickets ----

    /** Makes and keeps a 6-digit code for the phone, "sends" it to stdout and returns it. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("SMS to " + phone + ": your verification code is " + code);
        return code;
    }

    /** The last code sent to the phone and not used yet, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The uid of the account with this login name (or mobile) and pass hash, or 0. */
    public synchronized long udbLogin(String loginName, String passHash) {
        Account a = account(loginName);
        return a != null && a.passHash != null && a.passHash.equals(passHash) ? a.uid : 0;
    }

    /** True when the account of this login name (or mobile) may not sign in. */
    public synchronized boolean banned(String loginName) {
        Account a = account(loginName);
        return a != null && a.banned;
    }

    /** The uid of the account of this mobile when the code is the one sent to it, or 0. */
    public synchronized long udbLoginWithCode(String mobile, String code) {
        Account a = account(mobile);
        return a != null && useCode(mobile, code) ? a.uid : 0;
    }

    /**
     * Creates the sign-in account of a mobile number when the code is the one sent to it. Returns
     * its new uid; 0 for a wrong code; -1 when the number has an account already.
     */
    public synchronized long udbRegister(String mobile, String code, String password) {
        if (account(mobile) != null) {
            return -1;
        }
        if (!useCode(mobile, code)) {
            return 0;
        }
        Account a = newAccount(nextUid++, mobile, mobile,
                password == null || password.isEmpty() ? null : sha1(password));
        return a.uid;
    }

    /** The uid of the account with this login name (or mobile), or 0. */
    public synchronized long uidOf(String loginName) {
        Account a = account(loginName);
        return a == null ? 0 : a.uid;
    }

    /** The pass hash of an account (what a passport carries as password), or null. */
    public synchronized String passHash(long uid) {
        for (Account a : accounts.values()) {
            if (a.uid == uid) {
                return a.passHash;
            }
        }
        return null;
    }

    /** A new ticket for the uid, checked by POST /api/v2/session (the app sends it base64). */
    public synchronized String issueTicket(long uid) {
        String t = token(16);
        tickets.put(t, uid);
        return t;
    }

    /**
     * The user a web page is opened for, asked by the web host stand-in (WebServer): the token is
     * a web token (POST session/token), a session id or a sign-in ticket (plain or base64). Null
     * if it is none of these.
     */
    public synchronized JsonObject webUser(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Long uid = webTokens.get(token);
        if (uid == null) {
            uid = sessions.get(token);
        }
        if (uid == null) {
            uid = ticketUid(token);
        }
        return uid != null && users.containsKey(uid) ? userJson(uid) : null;
    }

    private Account account(String loginName) {
        if (loginName == null) {
            return null;
        }
        Account a = accounts.get(loginName);
        if (a == null) {
            for (Account b : accounts.values()) {
                if (loginName.equals(b.mobile)) {
                    return b;
                }
            }
        }
        return a;
    }

    private Account newAccount(long uid, String loginName, String mobile, String passHash) {
        Account a = new Account();
        a.uid = uid;
        a.loginName = loginName;
        a.mobile = mobile;
        a.passHash = passHash != null ? passHash : sha1("tutor-local:" + uid + ":" + loginName);
        accounts.put(loginName, a);
        return a;
    }

    private boolean ticketOk(long uid, String ticket) {
        Long issuedTo = ticketUid(ticket);
        return issuedTo != null && issuedTo == uid;
    }

    /** The uid a ticket (plain or base64) was issued to, or null. */
    private Long ticketUid(String ticket) {
        if (ticket == null) {
            return null;
        }
        Long uid = tickets.get(ticket);
        if (uid != null) {
            return uid;
        }
        try {
            return tickets.get(new String(Base64.getDecoder().decode(ticket.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Seed ----

    private void load() {
        long now = now();
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            long uid = lng(u, "uid");
            if (!u.has("createTime")) {
                u.addProperty("createTime", now);
            }
            u.addProperty("lastModified", now);
            String login = u.has("loginName") ? str(u, "loginName")
                    : u.has("mobile") ? str(u, "mobile") : "tutor" + uid;
            newAccount(uid, login, str(u, "mobile"), null).banned = u.has("banned") && u.get("banned").getAsBoolean();
            u.remove("loginName");
            u.remove("banned");
            users.put(uid, u);
            nextUid = Math.max(nextUid, uid + 1);
        }
        for (JsonElement e : arr(seed, "courses")) {
            courses.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : arr(seed, "lessons")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            if (l.has("beginOffsetMinutes")) {
                // Times relative to the start, so that one lesson can begin "now".
                long begin = (now / 60 + lng(l, "beginOffsetMinutes")) * 60;
                long minutes = l.has("durationMinutes") ? lng(l, "durationMinutes") : 60;
                l.addProperty("beginTime", begin);
                l.addProperty("endTime", begin + minutes * 60);
                l.remove("beginOffsetMinutes");
                l.remove("durationMinutes");
            }
            if (!l.has("state")) {
                long begin = lng(l, "beginTime");
                long end = lng(l, "endTime");
                l.addProperty("state", end <= now ? 3 : begin <= now + 30 * 60 ? 6 : 1);
            }
            if (l.has("board") && lng(l.getAsJsonObject("board"), "createTime") == 0) {
                l.getAsJsonObject("board").addProperty("createTime", lng(l, "endTime"));
            }
            if (!l.has("newTags")) {
                l.add("newTags", new JsonArray());
            }
            fillFromParticipants(l);
            l.addProperty("lastModified", now);
            lessons.put(str(l, "id"), l);
        }
        for (JsonElement e : arr(seed, "homework")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("createTime", now);
            h.addProperty("lastModified", now);
            homework.add(h);
        }
        for (JsonElement e : arr(seed, "orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!o.has("createTime")) {
                o.addProperty("createTime", now - 86400);
            }
            orders.add(o);
        }
        for (JsonElement e : arr(seed, "payments")) {
            payments.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : arr(seed, "messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("id", m.has("id") ? str(m, "id") : "m" + nextId++);
            if (!m.has("createTime")) {
                m.addProperty("createTime", now);
            }
            messages.add(m);
        }
    }

    /** A lesson names student and teacher; parent, grade and subject follow from them if absent, the flag from its state and board. */
    private void fillFromParticipants(JsonObject l) {
        JsonObject student = users.get(lng(l, "student"));
        JsonObject teacher = users.get(lng(l, "teacher"));
        if (!l.has("parent") && student != null && student.has("attachUid")) {
            l.addProperty("parent", lng(student, "attachUid"));
        }
        if (!l.has("grade") && student != null && student.has("grade")) {
            l.addProperty("grade", lng(student, "grade"));
        }
        if (!l.has("subject") && teacher != null && teacher.has("subject")) {
            l.addProperty("subject", lng(teacher, "subject"));
        }
        if (!l.has("flag")) {
            // LessonFlag: 0x1 the class can be entered (ready or in class), 0x2 it has a recording
            long state = lng(l, "state");
            l.addProperty("flag", (state == 2 || state == 6 ? 1 : 0) | (l.has("board") ? 2 : 0));
        }
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Object result = null;
            boolean found = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(method) || !m.matches()) {
                    continue;
                }
                found = true;
                String[] params = new String[m.groupCount()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = java.net.URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                }
                Req r = new Req(method, path, ex.getRequestURI().getRawQuery(), body,
                        ex.getRequestHeaders().getFirst("Authorization"), params);
                synchronized (this) {
                    authenticate(r);
                    if (!route.open) {
                        r.me();
                    }
                    result = route.handler.handle(r);
                }
                break;
            }
            if (!found) {
                throw new ApiException(404, 404, "no such endpoint: " + method + " " + path);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = GSON.toJson(result == null ? ok() : result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiException e) {
            status = e.status;
            JsonObject err = o("errno", e.errno, "error", e.getMessage());
            out = GSON.toJson(err).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            e.printStackTrace();
            out = ("{\"errno\":500,\"error\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        log(method + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void authenticate(Req r) {
        String a = r.authorization;
        if (a != null && a.startsWith("Bearer ")) {
            r.sid = a.substring(7).trim();
            // a session id; from web pages also a web token or a sign-in ticket
            Long uid = sessions.containsKey(r.sid) ? sessions.get(r.sid)
                    : webTokens.containsKey(r.sid) ? webTokens.get(r.sid) : ticketUid(r.sid);
            if (uid != null && users.containsKey(uid)) {
                r.uid = uid;
            }
        }
    }

    private static JsonObject ok() {
        return o("errno", 0, "error", "");
    }

    private void get(String path, boolean open, Handler h) {
        routes.add(new Route("GET", path, open, h));
    }

    private void post(String path, boolean open, Handler h) {
        routes.add(new Route("POST", path, open, h));
    }

    private void put(String path, boolean open, Handler h) {
        routes.add(new Route("PUT", path, open, h));
    }

    private void delete(String path, boolean open, Handler h) {
        routes.add(new Route("DELETE", path, open, h));
    }

    // ---- Endpoints ----

    private void routes() {
        final String v2 = "/api/v2/";
        // ---- account ----
        get(v2 + "session/student/verification-code", true, r -> {
            String phone = r.q("phone");
            if (phone == null || phone.isEmpty() || student(phone) == null) {
                throw ApiException.biz(1021, "no student with this mobile");
            }
            sendCode(phone);
            return null;
        });
        get(v2 + "session/student", true, this::studentPassport);
        // ---- lead registration: a phone proven by a code becomes a case ----
        get(v2 + "case/sendVerificationCode", true, r -> {
            if (r.q("phone") == null || r.q("phone").isEmpty()) {
                throw ApiException.biz(1020, "no mobile");
            }
            sendCode(r.q("phone"));
            return null;
        });
        post(v2 + "case/addCase", true, r -> {
            JsonObject b = obj(r.json());
            if (!useCode(str(b, "phone"), str(b, "verifyCode"))) {
                throw ApiException.biz(1024, "wrong verification code");
            }
            JsonObject c = cases.computeIfAbsent(str(b, "phone"), k -> o("caseId", "K" + nextId++, "phone", k));
            c.add("source", b.get("source"));
            return o("caseId", c.get("caseId"));
        });
        post(v2 + "case/addCasePrep", true, r -> {
            JsonObject c = cases.get(str(obj(r.json()), "phone"));
            if (c == null) {
                throw ApiException.biz(1021, "no case of this mobile");
            }
            c.addProperty("prepared", true);
            return null;
        });
        get(v2 + "session/parent-anonymous", true, r -> {
            inviteCode(r.q("inviteCode"));
            long uid = nextUid++;
            JsonObject u = newUser(uid, 100);
            Account a = newAccount(uid, "anonymous" + uid, null, null);
            return passport(a);
        });
        get(v2 + "strategy/anonymous", true, r -> {
            inviteCode(r.q("inviteCode"));
            return firstView("anonymous");
        });
        get(v2 + "strategy/student/first-view", true, r -> firstView(r.uid == 0 ? "anonymous"
                : coursesOf(r.uid, "student").size() > 0 ? "student" : "newStudent"));
        post(v2 + "register/parent", true, this::register);
        post(v2 + "session", true, r -> {
            JsonObject b = obj(r.json());
            long uid = lng(b, "uid");
            if (!users.containsKey(uid)) {
                throw ApiException.biz(1021, "no such account");
            }
            if (!ticketOk(uid, str(b, "ticket"))) {
                throw new ApiException(403, 403, "bad ticket");
            }
            String sid = token(16);
            sessions.put(sid, uid);
            return o("sid", sid, "user", userJson(uid));
        });
        delete(v2 + "session", false, r -> {
            sessions.remove(r.sid);
            keepAlive.remove(r.sid);
            return null;
        });
        post(v2 + "session/keepalive", false, r -> {
            JsonObject b = obj(r.json());
            b.addProperty("time", now());
            keepAlive.put(r.sid, b);
            return null;
        });
        get(v2 + "session/current-user", false, r -> userJson(r.me()));
        put(v2 + "session/current-user", false, r -> {
            JsonObject u = users.get(r.me());
            JsonObject b = obj(r.json());
            for (String k : new String[] {"nick", "avatar", "desc", "school", "password"}) {
                if (b.has(k) && !b.get(k).isJsonNull()) {
                    u.add(k, b.get(k));
                }
            }
            for (String k : new String[] {"seniority", "grade", "subject"}) {
                if (lng(b, k) > 0) {
                    u.addProperty(k, lng(b, k));
                }
            }
            u.addProperty("lastModified", now());
            return userJson(r.uid);
        });
        get(v2 + "user/find-by-mobile", true, r -> {
            JsonArray a = new JsonArray();
            String mobile = r.q("mobile");
            for (JsonObject u : users.values()) {
                if (mobile != null && mobile.equals(str(u, "mobile"))) {
                    a.add(userJson(lng(u, "uid")));
                }
            }
            return a;
        });
        get(v2 + "user/class-teacher/by-uid", false, r -> classTeacher(r.ql("uid")));
        get(v2 + "user/find-class-teacher", false, r -> classTeacher(r.me()));
        get(v2 + "user/service-info", false, r -> serviceInfo(r.me()));
        get(v2 + "user/{}/freetime", false, r -> appointable(Long.parseLong(r.params[0]), r));
        get(v2 + "user/sutdent-ubject/{}", false, r -> studentSubjects(Long.parseLong(r.params[0])));
        get(v2 + "user/{}", false, r -> {
            long uid = Long.parseLong(r.params[0]);
            if (!users.containsKey(uid)) {
                throw new ApiException(404, 404, "no such user");
            }
            return userJson(uid);
        });
        post(v2 + "session/token", false, r -> {
            String t = token(16);
            webTokens.put(t, r.me());
            JsonObject o = new JsonObject();
            o.addProperty("token", t);
            return o;
        });
        get(v2 + "session/config", false, r -> {
            JsonObject teacher = users.get(r.ql("teacher_uid") == null ? 0L : r.ql("teacher_uid"));
            JsonObject o = new JsonObject();
            o.addProperty("liveType", teacher != null && teacher.has("liveType")
                    ? lng(teacher, "liveType") : lng(seed, "liveType"));
            return o;
        });
        get(v2 + "banner", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(seed, "banners")) {
                long end = lng(e.getAsJsonObject(), "end_time");
                if (end == 0 || end > now()) {
                    a.add(e);
                }
            }
            return a;
        });
        get(v2 + "bulletin", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(seed, "bulletins")) {
                JsonObject b = e.getAsJsonObject();
                if ((r.q("field") == null || r.q("field").equals(str(b, "field")))
                        && (r.q("bizId") == null || !b.has("bizId") || r.q("bizId").equals(str(b, "bizId")))) {
                    a.add(b);
                }
            }
            return a;
        });

        // ---- lessons ----
        get(v2 + "lesson/subject", false, r -> coursesOf(r.me(), "student"));
        get(v2 + "lesson/need-comment", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : lessons.values()) {
                if (lng(l, "student") == r.me() && lng(l, "state") == 3 && !l.has("commentToTeacher")) {
                    JsonObject e = o("lessonId", l.get("id"), "lessonTitle", str(l, "title"),
                            "subject", lng(l, "subject"), "endTime", lng(l, "endTime"),
                            "lessonType", lng(l, "type"));
                    a.add(e);
                }
            }
            return a;
        });
        get(v2 + "lesson/subject/done", false, r -> {
            Set<Long> wanted = longs(r.qs("hasRecord[]"));
            Map<Long, Integer> count = new LinkedHashMap<>();
            for (JsonObject l : lessons.values()) {
                long s = lng(l, "subject");
                if (involves(l, r.me()) && lng(l, "state") == 3 && l.has("board")
                        && (wanted.isEmpty() || wanted.contains(s))) {
                    count.merge(s, 1, Integer::sum);
                }
            }
            JsonArray a = new JsonArray();
            count.forEach((s, c) -> {
                JsonObject o = o("subject", s, "count", c);
                a.add(o);
            });
            return a;
        });
        get(v2 + "lesson/{}", false, r -> lesson(r.params[0], r.me()));
        get(v2 + "lesson", false, r -> lessonBatch(r.me(), r));
        post(v2 + "lesson/{}/tag", false, r -> setLesson(r, l -> {
            JsonObject b = obj(r.json());
            JsonObject ts = b.has("timestamp") ? b.getAsJsonObject("timestamp") : new JsonObject();
            JsonArray tags = l.has("tags") ? l.getAsJsonArray("tags") : new JsonArray();
            for (JsonElement t : arr(b, "text")) {
                JsonObject tag = o("id", "T" + nextId++, "creator", r.uid,
                        "timestamp", lng(ts, "absolute"), "rtimestamp", lng(ts, "relative"),
                        "text", t);
                tags.add(tag);
            }
            l.add("tags", tags);
        }));
        post(v2 + "lesson/{}/comment", false, r -> setLesson(r, l -> {
            String value = str(obj(r.json()), "value");
            if (value == null) {
                throw new ApiException(400, 400, "no comment");
            }
            JsonObject c = new JsonObject();
            c.addProperty("time", now());
            // The comment travels as a JSON string, as the app posts it.
            c.addProperty("value", value);
            boolean teacher = lng(l, "teacher") == r.uid;
            l.add(teacher ? "commentToStudent" : "commentToTeacher", c);
        }));

        // ---- homework and wrong questions ----
        get(v2 + "homework", false, r -> {
            long student = r.ql("student") != null && r.ql("student") != 0 ? r.ql("student") : r.me();
            Long type = r.ql("type");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject h : homework) {
                if (lng(h, "student") == student && (type == null || type == 0 || lng(h, "type") == type)) {
                    found.add(h);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject h) -> lng(h, "createTime")).reversed());
            return page(found, r.ql("offset"), r.ql("limit"));
        });
        put(v2 + "homework", false, r -> {
            JsonObject h = obj(r.json()).deepCopy();
            String lessonId = str(h, "lessonId");
            if (lessonId != null && !lessonId.isEmpty()) {
                lesson(lessonId, r.me());
            }
            JsonObject old = null;
            for (JsonObject x : homework) {
                if (h.has("id") && eq(str(h, "id"), str(x, "id"))) {
                    old = x;
                }
            }
            if (old != null) {
                homework.remove(old);
            } else {
                h.addProperty("id", "H" + nextId++);
                h.addProperty("createTime", now());
            }
            if (lng(h, "student") == 0) {
                h.addProperty("student", r.me());
            }
            h.addProperty("lastModified", now());
            homework.add(h);
            return h;
        });
        get(v2 + "homework/errorExercise", false, r -> {
            Long subject = r.ql("subject");
            Long before = r.ql("create_time");
            Long limit = r.ql("limit");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject x : exercises) {
                if (lng(x, "student") == r.me()
                        && (subject == null || subject == 0 || lng(x, "subject") == subject)
                        // the cursor is the date of the last photo shown, which comes again first
                        && (before == null || before == 0 || createDate(x) <= before)) {
                    found.add(x);
                }
            }
            found.sort(Comparator.comparingLong(this::createDate).reversed());
            if (limit != null && limit > 0 && found.size() > limit) {
                found = found.subList(0, limit.intValue());
            }
            JsonObject batch = new JsonObject();
            batch.addProperty("total", found.size());
            if (!found.isEmpty()) {
                batch.add("list", GSON.toJsonTree(found));
            }
            return batch;
        });
        put(v2 + "homework/errorExercise", false, r -> {
            JsonObject x = obj(r.json()).deepCopy();
            x.addProperty("id", nextId++);
            x.addProperty("student", r.me());
            if (createDate(x) == 0) {
                x.addProperty("createDate", now());
            }
            exercises.add(x);
            return x;
        });
        delete(v2 + "homework/errorExercise/{}", false, r -> {
            boolean removed = exercises.removeIf(x -> eq(str(x, "id"), r.params[0]) && lng(x, "student") == r.me());
            if (!removed) {
                throw new ApiException(404, 404, "no such exercise");
            }
            return null;
        });

        // ---- orders and agreements ----
        get(v2 + "order/querybyid", false, r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : orders) {
                if (eq(str(o, "orderId"), r.q("orderId")) && (lng(o, "uid") == r.me() || lng(o, "studentUid") == r.uid)) {
                    found.add(o);
                }
            }
            return orderResponse(found);
        });
        get(v2 + "order/querybyuid", false, r -> {
            long uid = r.ql("uid") != null ? r.ql("uid") : r.me();
            Set<Long> renewal = longs(r.qs("isRenewal[]"));
            Set<Long> types = longs(r.qs("type[]"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : orders) {
                if ((lng(o, "uid") == uid || lng(o, "studentUid") == uid)
                        && (renewal.isEmpty() || renewal.contains(lng(o, "isRenewal")))
                        && (types.isEmpty() || types.contains(lng(o, "type")))) {
                    found.add(o);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "createTime")).reversed());
            return orderResponse(found);
        });
        // A teacher's app creates an order for a student (the teacher's side, not the app's).
        post(v2 + "order", false, r -> {
            JsonObject o = obj(r.json());
            o.addProperty("orderId", "O" + nextId++);
            o.addProperty("teacherUid", r.me());
            o.addProperty("isRenewal", 0);
            o.addProperty("createTime", now());
            orders.add(o);
            return o;
        });
        get(v2 + "order/querypaydetailbyid", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : payments) {
                if (eq(str(p, "orderId"), r.q("orderId"))) {
                    a.add(p);
                }
            }
            return o("code", 0, "retmsg", "", "count", a.size(), "orders", a);
        });
        get(v2 + "agreement", true, r -> {
            JsonArray a = new JsonArray();
            Map<String, JsonObject> mine = acks.getOrDefault(r.uid, new HashMap<>());
            for (JsonElement e : arr(seed, "agreements")) {
                JsonObject ag = e.getAsJsonObject();
                JsonObject latest = latestVersion(ag);
                JsonObject acked = mine.get(str(ag, "type"));
                JsonObject o = o("type", ag.get("type"), "typeName", ag.get("typeName"));
                if (acked != null) {
                    o.add("acked", acked);
                }
                if (latest != null && (acked == null || lng(acked, "versionId") < lng(latest, "versionId"))) {
                    o.add("new", latest);
                }
                a.add(o);
            }
            return a;
        });
        put(v2 + "agreement", false, r -> {
            JsonObject b = obj(r.json());
            for (JsonElement e : arr(seed, "agreements")) {
                JsonObject ag = e.getAsJsonObject();
                if (!eq(str(ag, "type"), str(b, "type"))) {
                    continue;
                }
                for (JsonElement v : arr(ag, "versions")) {
                    JsonObject item = v.getAsJsonObject();
                    if (lng(item, "versionId") == lng(b, "versionId")) {
                        JsonObject acked = item.deepCopy();
                        acked.add("type", ag.get("type"));
                        acked.addProperty("ackTime", now());
                        acks.computeIfAbsent(r.me(), k -> new HashMap<>()).put(str(ag, "type"), acked);
                        return acked;
                    }
                }
            }
            throw new ApiException(404, 404, "no such agreement version");
        });

        // ---- conversations, ppt, replay ----
        get(v2 + "channel", false, this::allocateChannel);
        delete(v2 + "channel/{}", false, r -> {
            // a lesson's channel stays the lesson's while its class is on: the student may enter
            // again, and the teacher finds the class the student is in
            JsonObject l = lessons.get(r.params[0]);
            if (l != null && channels.containsKey(r.params[0]) && classOn(l)) {
                return null;
            }
            if (channels.remove(r.params[0]) == null) {
                throw new ApiException(404, 404, "no such channel");
            }
            return null;
        });
        get(v2 + "consult", false, r -> {
            Long from = r.ql("createTime");
            JsonArray a = new JsonArray();
            for (JsonObject c : consultations.values()) {
                if ((lng(c, "selfUid") == r.me() || lng(c, "targetUid") == r.uid)
                        && (from == null || lng(c, "createTime") >= from)) {
                    a.add(c);
                }
            }
            return a;
        });
        put(v2 + "consult/{}/done", false, r -> {
            consultation(r.params[0], r.me()).addProperty("endTime", now());
            return null;
        });
        put(v2 + "consult/{}/board", false, r -> {
            JsonObject c = consultation(r.params[0], r.me());
            JsonObject board = o("session", str(obj(r.json()), "value"), "createTime", now());
            c.add("board", board);
            return c;
        });
        post(v2 + "event/call-failure", false, r -> report(r));
        get(v2 + "ppt/by-sid/{}", false, r -> {
            for (JsonObject l : lessons.values()) {
                JsonObject board = l.has("board") ? l.getAsJsonObject("board") : null;
                if ((r.params[0].equals(str(l, "id")) || board != null && r.params[0].equals(str(board, "session")))
                        && l.has("ppt")) {
                    JsonObject o = new JsonObject();
                    o.add("pptKey", l.get("ppt"));
                    return o;
                }
            }
            throw new ApiException(404, 404, "no ppt for this conversation");
        });
        get(v2 + "ppt/{}/simple", false, r -> {
            JsonObject p = ppt(r.params[0]).deepCopy();
            p.remove("pages");
            return p;
        });
        get(v2 + "ppt/{}", false, r -> ppt(r.params[0]));
        get(v2 + "replay/{}", false, r -> {
            for (JsonObject l : lessons.values()) {
                JsonObject board = l.has("board") ? l.getAsJsonObject("board") : null;
                if (board != null && (r.params[0].equals(str(board, "session")) || r.params[0].equals(str(l, "id")))) {
                    return board;
                }
            }
            throw ApiException.biz(1080, "no such replay");
        });

        // ---- messages ----
        post(v2 + "message", false, r -> {
            postMessage(r.me(), obj(r.json()));
            return null;
        });
        get(v2 + "message", false, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : messages) {
                if (toUid(m) == r.me() && !m.has("acked")) {
                    a.add(m);
                }
            }
            return a;
        });
        put(v2 + "message/{}/ack", false, r -> {
            message(r.params[0], r.me()).addProperty("acked", now());
            return null;
        });
        // The user's messages, newest first, created before createTime (epoch seconds) if given.
        get(v2 + "message/history", false, r -> {
            Long before = r.ql("createTime");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : messages) {
                if (toUid(m) == r.me() && (before == null || lng(m, "createTime") < before)) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject m) -> lng(m, "createTime")).reversed());
            return page(found, r.ql("offset"), r.ql("limit")).get("list");
        });
        delete(v2 + "message/{}", false, r -> {
            messages.remove(message(r.params[0], r.me()));
            return null;
        });
        // ---- misc ----
        get(v2 + "deploy/bizconfigs.json", true, r -> {
            JsonObject c = seed.has("bizConfigs") ? seed.getAsJsonObject("bizConfigs").deepCopy() : new JsonObject();
            String host = "127.0.0.1:" + port();
            c.addProperty("UploadRealHost", host + "/bs2/%s");
            c.addProperty("UploadMockHost", host);
            c.addProperty("DownloadHost", host + "/bs2/%s");
            return c;
        });
        get(v2 + "misc/app-updateinfo", true, r -> {
            JsonObject best = null;
            for (JsonElement e : arr(seed, "appVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (lng(v, "platform") == (r.ql("platform") == null ? 0 : r.ql("platform"))
                        && (best == null || lng(v, "versionId") > lng(best, "versionId"))) {
                    best = v;
                }
            }
            if (best == null) {
                throw new ApiException(404, 404, "no version for this platform");
            }
            JsonObject v = best.deepCopy();
            v.addProperty("appId", r.q("appId"));
            return v;
        });
        get(v2 + "misc/bs2-authorization-data", false, r -> {
            String ext = r.q("extension") == null ? "" : r.q("extension").replaceAll("[^A-Za-z0-9]", "");
            long count = r.ql("count") == null ? 1 : Math.max(1, r.ql("count"));
            String bucket = seed.has("bs2Bucket") ? str(seed, "bs2Bucket") : "tutor";
            JsonArray list = new JsonArray();
            for (int i = 0; i < count; i++) {
                String name = token(8) + (ext.isEmpty() ? "" : "." + ext);
                String auth = token(12);
                uploadAuth.put(bucket + "/" + name, auth);
                JsonObject f = o("name", name, "authorizationData", auth);
                list.add(f);
            }
            return o("bucketName", bucket, "fileList", list);
        });
        for (String p : new String[] {"misc/report/audio-statics", "misc/report/audio/volume-statics",
                "misc/report/user-act", "misc/cc", "misc/report", "misc/report/test-result"}) {
            post(v2 + p, true, this::report);
        }

        // ---- file store ----
        put("/bs2/{}/{}", true, r -> {
            String key = r.params[0] + "/" + r.params[1];
            String auth = uploadAuth.get(key);
            if (auth == null || !auth.equals(r.authorization)) {
                throw new ApiException(403, 403, "no upload authorization for " + key);
            }
            files.put(key, r.body);
            return null;
        });
        get("/bs2/{}/{}", true, r -> {
            byte[] f = files.get(r.params[0] + "/" + r.params[1]);
            if (f == null) {
                throw new ApiException(404, 404, "no such file");
            }
            return f;
        });
    }

    // ---- Endpoint helpers ----

    /** GET session/student: by mobile and birthday, or by mobile and SMS code. */
    private Object studentPassport(Req r) {
        String phone = r.q("phone");
        String password = r.q("password");
        String code = r.q("verificationCode");
        JsonObject u = student(phone);
        if (u == null) {
            throw ApiException.biz(1021, "no student with this mobile");
        }
        if (code != null && !code.isEmpty()) {
            if (!useCode(phone, code)) {
                throw ApiException.biz(1024, "wrong verification code");
            }
        } else if (password == null || password.isEmpty() || !password.equals(str(u, "password"))) {
            throw ApiException.biz(1020, "wrong mobile or birthday");
        }
        for (Account a : accounts.values()) {
            if (a.uid == lng(u, "uid")) {
                return passport(a);
            }
        }
        throw ApiException.biz(1021, "no account");
    }

    /**
     * POST register/parent: the account made by the sign-in stand-in (request uid, or the one
     * of the mobile) becomes a student with its birthday and grade; answers its passport.
     */
    private Object register(Req r) {
        JsonObject b = obj(r.json());
        String mobile = null;
        for (String k : new String[] {"mobile", "inviteCode", "ms1"}) {
            String v = str(b, k);
            if (mobile == null && v != null && v.matches("1\\d{10}")) {
                mobile = v;
            }
        }
        long uid = lng(b, "uid");
        Account a = null;
        for (Account x : accounts.values()) {
            if (uid != 0 ? x.uid == uid : mobile != null && mobile.equals(x.mobile)) {
                a = x;
            }
        }
        if (mobile == null && a != null) {
            mobile = a.mobile;
        }
        if (mobile == null) {
            throw ApiException.biz(1020, "no mobile");
        }
        if (student(mobile) != null || a != null && users.containsKey(a.uid)) {
            throw ApiException.biz(1040, "account exists");
        }
        if (a == null) {
            a = newAccount(nextUid++, mobile, mobile, null);
        }
        JsonObject u = newUser(a.uid, 2);
        u.addProperty("mobile", mobile);
        u.addProperty("nick", mobile.substring(0, 3) + "****" + mobile.substring(7));
        if (lng(b, "grade") > 0) {
            u.addProperty("grade", lng(b, "grade"));
        }
        String birthday = str(b, "password");
        if (birthday != null && !birthday.isEmpty()) {
            u.addProperty("password", birthday);
        }
        if (b.has("crmExt")) {
            u.add("registerExt", b.get("crmExt"));
        }
        log("registered student " + a.uid + " (" + mobile + ")");
        return passport(a);
    }

    private JsonObject newUser(long uid, int role) {
        JsonObject u = o("uid", uid, "role", role, "createTime", now(), "lastModified", now());
        users.put(uid, u);
        return u;
    }

    private static JsonObject passport(Account a) {
        return o("username", a.loginName, "password", a.passHash);
    }

    private void inviteCode(String code) {
        for (JsonElement e : arr(seed, "inviteCodes")) {
            if (e.getAsString().equals(code)) {
                return;
            }
        }
        throw ApiException.biz(1010, "wrong invite code");
    }

    private JsonObject firstView(String who) {
        JsonObject views = seed.has("firstView") ? seed.getAsJsonObject("firstView") : new JsonObject();
        if (!views.has(who)) {
            throw new ApiException(404, 404, "no first view for " + who);
        }
        return views.getAsJsonObject(who);
    }

    private JsonObject student(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile != null && mobile.equals(str(u, "mobile")) && lng(u, "role") == 2) {
                return u;
            }
        }
        return null;
    }

    /** The wire form of a user (InnerUser): achievements counted from lessons. */
    private JsonObject userJson(long uid) {
        JsonObject u = users.get(uid).deepCopy();
        long role = lng(u, "role");
        if (role == 2 || role == 3) {
            Set<Long> others = new HashSet<>();
            long minutes = 0;
            for (JsonObject l : lessons.values()) {
                if (lng(l, role == 2 ? "student" : "teacher") == uid && lng(l, "state") == 3) {
                    others.add(lng(l, role == 2 ? "teacher" : "student"));
                    minutes += (lng(l, "endTime") - lng(l, "beginTime")) / 60;
                }
            }
            JsonObject ach = new JsonObject();
            ach.addProperty("lessonTime", minutes);
            ach.addProperty(role == 2 ? "teacherCount" : "studentCount", others.size());
            u.add("achievement", ach);
        }
        if (role != 1) {
            // "password" carries a child's birthday, which only a parent's record shows.
            u.remove("password");
        }
        for (String k : new String[] {"classTeacher", "freeHours", "liveType"}) {
            u.remove(k);
        }
        return u;
    }

    private JsonObject classTeacher(Long studentUid) {
        JsonObject s = studentUid == null ? null : users.get(studentUid);
        if (s == null || !s.has("classTeacher") || !users.containsKey(lng(s, "classTeacher"))) {
            throw ApiException.biz(1003, "no class teacher");
        }
        return userJson(lng(s, "classTeacher"));
    }

    private JsonObject serviceInfo(long uid) {
        JsonObject u = users.get(uid);
        JsonObject o = new JsonObject();
        if (u != null && u.has("classTeacher") && users.containsKey(lng(u, "classTeacher"))) {
            o.add("user", userJson(lng(u, "classTeacher")));
        }
        return o;
    }

    private JsonArray coursesOf(long uid, String side) {
        JsonArray a = new JsonArray();
        for (JsonObject c : courses) {
            if (lng(c, side) == uid) {
                JsonObject o = c.deepCopy();
                o.addProperty("used", used(c));
                a.add(o);
            }
        }
        return a;
    }

    /** Lessons of a course done or going on. */
    private long used(JsonObject course) {
        long n = 0;
        for (JsonObject l : lessons.values()) {
            long state = lng(l, "state");
            if (lng(l, "student") == lng(course, "student") && lng(l, "teacher") == lng(course, "teacher")
                    && lng(l, "subject") == lng(course, "subject") && (state == 2 || state == 3)) {
                n++;
            }
        }
        return n;
    }

    private static boolean involves(JsonObject l, long uid) {
        return lng(l, "student") == uid || lng(l, "teacher") == uid || lng(l, "parent") == uid;
    }

    private JsonObject lesson(String id, long uid) {
        JsonObject l = lessons.get(id);
        if (l == null) {
            throw new ApiException(404, 404, "no such lesson");
        }
        if (!involves(l, uid)) {
            throw new ApiException(403, 403, "not your lesson");
        }
        return l;
    }

    private JsonObject setLesson(Req r, Consumer<JsonObject> change) {
        JsonObject l = lesson(r.params[0], r.me());
        change.accept(l);
        l.addProperty("lastModified", now());
        return l;
    }

    /** GET lesson with its filters, ordered by begin time, a page of offset/limit. */
    private JsonObject lessonBatch(long uid, Req r) {
        Long lastModified = r.ql("lastModified");
        Long from = r.ql("beginTime");
        Long to = r.ql("endTime");
        Set<Long> subjects = longs(r.qs("subject[]"));
        Set<Long> states = longs(r.qs("state[]"));
        List<String> tags = r.qs("tag[]");
        Long teacherComment = r.ql("hasTeacherComment");
        Long studentComment = r.ql("hasStudentComment");
        Long ppt = r.ql("hasPpt");
        Long replay = r.ql("hasReplay");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : lessons.values()) {
            if (!involves(l, uid)
                    || lastModified != null && lng(l, "lastModified") < lastModified
                    || from != null && lng(l, "beginTime") < from
                    || to != null && lng(l, "beginTime") > to
                    || !subjects.isEmpty() && !subjects.contains(lng(l, "subject"))
                    || !states.isEmpty() && !states.contains(lng(l, "state"))
                    || !tags.isEmpty() && !hasTag(l, tags)
                    || teacherComment != null && (teacherComment != 0) != l.has("commentToStudent")
                    || studentComment != null && (studentComment != 0) != l.has("commentToTeacher")
                    || ppt != null && (ppt != 0) != (str(l, "ppt") != null && !str(l, "ppt").isEmpty())
                    || replay != null && (replay != 0) != l.has("board")) {
                continue;
            }
            found.add(l);
        }
        Comparator<JsonObject> byBegin = Comparator.comparingLong(l -> lng(l, "beginTime"));
        found.sort("asc".equals(r.q("order")) ? byBegin : byBegin.reversed());
        JsonObject page = page(found, r.ql("offset"), r.ql("limit"));
        page.add("lessons", page.remove("list"));
        return page;
    }

    private static boolean hasTag(JsonObject l, List<String> tags) {
        for (JsonElement t : arr(l, "tags")) {
            if (tags.contains(str(t.getAsJsonObject(), "text"))) {
                return true;
            }
        }
        return false;
    }

    /** {total, next, list}: next is the offset of the page after this one. */
    private static JsonObject page(List<JsonObject> all, Long offset, Long limit) {
        int from = offset == null ? 0 : (int) Math.max(0, Math.min(offset, all.size()));
        int to = limit == null || limit <= 0 ? all.size() : (int) Math.min(all.size(), from + limit);
        return o("total", all.size(), "next", to,
                "list", GSON.toJsonTree(all.subList(from, to)));
    }

    private long createDate(JsonObject x) {
        return x.has("createDate") ? lng(x, "createDate") : lng(x, "create_time");
    }

    /** Subjects a student has courses or wrong-question photos in. */
    private JsonArray studentSubjects(long uid) {
        Set<Long> s = new java.util.TreeSet<>();
        for (JsonObject c : courses) {
            if (lng(c, "student") == uid) {
                s.add(lng(c, "subject"));
            }
        }
        for (JsonObject x : exercises) {
            if (lng(x, "student") == uid && lng(x, "subject") > 0) {
                s.add(lng(x, "subject"));
            }
        }
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    /** Busy hours of a user on a day from its lessons (not canceled). */
    private Set<Integer> busyHours(long uid, long dayStart) {
        Set<Integer> busy = new HashSet<>();
        for (JsonObject l : lessons.values()) {
            if (involves(l, uid) && lng(l, "state") != 4) {
                for (long t = lng(l, "beginTime"); t < lng(l, "endTime"); t += 3600) {
                    if (t >= dayStart && t < dayStart + 86400) {
                        busy.add((int) ((t - dayStart) / 3600));
                    }
                }
            }
        }
        return busy;
    }

    /** The hours a teacher gives lessons in (seed "freeHours"), or none. */
    private JsonArray freeHours(long uid) {
        JsonObject u = users.get(uid);
        return u != null && u.has("freeHours") ? u.getAsJsonArray("freeHours") : new JsonArray();
    }

    private static List<Long> days(Req r) {
        long from = r.ql("beginTime") == null ? now() : r.ql("beginTime");
        long to = r.ql("endTime") == null ? from + 7 * 86400 : r.ql("endTime");
        List<Long> days = new ArrayList<>();
        for (long d = from - Math.floorMod(from, 86400); d < to && days.size() < 62; d += 86400) {
            days.add(d);
        }
        return days;
    }

    /** GET user/{id}/freetime: the teacher's free hours, bit 0 student busy, bit 1 teacher busy. */
    private JsonArray appointable(long teacher, Req r) {
        JsonArray a = new JsonArray();
        for (long day : days(r)) {
            Set<Integer> mine = busyHours(r.me(), day);
            Set<Integer> his = busyHours(teacher, day);
            JsonArray hours = new JsonArray();
            for (JsonElement h : freeHours(teacher)) {
                int hour = h.getAsInt();
                JsonObject o = o("hour", hour,
                        "state", (mine.contains(hour) ? 1 : 0) | (his.contains(hour) ? 2 : 0));
                hours.add(o);
            }
            JsonObject d = o("date", day, "hours", hours);
            a.add(d);
        }
        return a;
    }

    private static JsonObject orderResponse(List<JsonObject> found) {
        return o("code", 0, "orders", GSON.toJsonTree(found));
    }

    private static JsonObject latestVersion(JsonObject agreement) {
        JsonObject best = null;
        for (JsonElement v : arr(agreement, "versions")) {
            JsonObject item = v.getAsJsonObject();
            if (best == null || lng(item, "versionId") > lng(best, "versionId")) {
                best = item;
            }
        }
        if (best == null) {
            return null;
        }
        best = best.deepCopy();
        best.add("type", agreement.get("type"));
        return best;
    }

    /**
     * GET channel: a conversation for a purpose. A class (type 1) uses the lesson (value) as its
     * conversation with its teacher; other purposes go to the student's class teacher, or the
     * first support user, and open a consultation.
     */
    private JsonObject allocateChannel(Req r) {
        long type = r.ql("type") == null ? 0 : r.ql("type");
        String value = r.q("value");
        long target;
        String convId;
        if (type == 1) {
            JsonObject l = lesson(value, r.me());
            if (!classOn(l)) {
                throw ApiException.biz(1000, "out of class time");
            }
            target = lng(l, "student") == r.uid ? lng(l, "teacher") : lng(l, "student");
            convId = str(l, "id");
        } else {
            JsonObject me = users.get(r.me());
            target = me.has("classTeacher") ? lng(me, "classTeacher") : 0;
            for (JsonObject u : users.values()) {
                if (target == 0 && (lng(u, "role") == 4 || lng(u, "role") == 5)) {
                    target = lng(u, "uid");
                }
            }
            if (target == 0) {
                throw ApiException.biz(type == 25 ? 1003 : 1002, "nobody to talk to");
            }
            convId = value != null && !value.isEmpty() && consultations.containsKey(value) ? value : "C" + nextId++;
        }
        JsonObject c = channels.get(convId);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("channel", nextChannel++);
            c.addProperty("value", convId);
            c.addProperty("targetUid", target);
            c.addProperty("originalTargetUid", target);
            c.addProperty("type", type);
            c.addProperty("survivalTime", 3600);
            channels.put(convId, c);
        }
        if (type != 1 && !consultations.containsKey(convId)) {
            JsonObject k = o("id", convId, "type", type, "selfUid", r.uid, "targetUid", target,
                    "beginTime", now(), "createTime", now());
            consultations.put(convId, k);
        }
        // the channel as this user sees it: its peer is the other side
        JsonObject mine = c.deepCopy();
        mine.addProperty("targetUid", target);
        mine.addProperty("originalTargetUid", target);
        return mine;
    }

    /** A lesson's class is on until its end time, unless it was cancelled (state 4). */
    private boolean classOn(JsonObject l) {
        return lng(l, "endTime") > now() && lng(l, "state") != 4;
    }

    /** The conversation (channel) of a conversation id, for the other local servers. */
    public synchronized JsonObject channel(String convId) {
        JsonObject c = channels.get(convId);
        JsonObject l = lessons.get(convId);
        JsonObject mine = c == null ? null : c.deepCopy();
        if (mine != null && l != null) {
            // a lesson's channel as its student sees it, whichever side allocated it first
            mine.addProperty("targetUid", lng(l, "teacher"));
        }
        return mine;
    }

    private JsonObject consultation(String id, long uid) {
        JsonObject c = consultations.get(id);
        if (c == null || lng(c, "selfUid") != uid && lng(c, "targetUid") != uid) {
            throw new ApiException(404, 404, "no such consultation");
        }
        return c;
    }

    private JsonObject ppt(String key) {
        for (JsonElement e : arr(seed, "ppts")) {
            if (key.equals(str(e.getAsJsonObject(), "pptKey"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiException(404, 404, "no such ppt");
    }

    private static long toUid(JsonObject m) {
        return m.has("toUid") ? lng(m, "toUid") : lng(m, "to");
    }

    private JsonObject message(String id, long uid) {
        for (JsonObject m : messages) {
            if (id.equals(str(m, "id")) && toUid(m) == uid) {
                return m;
            }
        }
        throw new ApiException(404, 404, "no such message");
    }

    private Object report(Req r) {
        JsonObject o = o("path", r.path, "uid", r.uid, "time", now(), "body", r.json());
        reports.add(o);
        return null;
    }

    /** What the app reported so far (report endpoints, call failures), newest last. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---- JSON helpers ----

    /** A JSON object of key, value pairs; null values are left out. */
    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    private static JsonObject obj(JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            throw new ApiException(400, 400, "body must be a JSON object");
        }
        return e.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean() ? 1 : 0;
        }
        try {
            return p.isNumber() ? p.getAsLong() : Long.parseLong(p.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static Set<Long> longs(List<String> values) {
        Set<Long> s = new HashSet<>();
        for (String v : values) {
            if (!v.isEmpty()) {
                s.add(Long.parseLong(v.trim()));
            }
        }
        return s;
    }
}
