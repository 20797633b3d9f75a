// Local stand-in of the company API server: one HTTP request as the stand-in's handlers see it.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the local API stand-in: method, path parameters, query (a key may repeat, as
 * Retrofit sends collections: {@code subject[]=1&subject[]=2}), body and the signed-in user.
 */
final class Req {
    final String method;
    final String path;
    final String[] params;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final byte[] body;
    final String authorization;
    /** Session id from {@code Authorization: Bearer <sid>}, or null. */
    String sid;
    /** Uid of a valid session, or 0. */
    long uid;

    Req(String method, String path, String rawQuery, byte[] body, String authorization, String[] params) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.authorization = authorization;
        this.params = params;
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String q(String key) {
        List<String> v = query.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The query value as a long, or null when absent or empty. */
    Long ql(String key) {
        String v = q(key);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, 400, "bad number for " + key + ": " + v);
        }
    }

    List<String> qs(String key) {
        List<String> v = query.get(key);
        return v == null ? new ArrayList<>() : v;
    }

    String text() {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    JsonElement json() {
        String t = text().trim();
        if (t.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(t);
        } catch (RuntimeException e) {
            throw new ApiException(400, 400, "body is not JSON");
        }
    }

    /** The signed-in user's uid; 401 without a valid session. */
    long me() {
        if (uid == 0) {
            throw new ApiException(401, 401, "no session");
        }
        return uid;
    }
}
