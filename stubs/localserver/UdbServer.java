// Local stand-in for the sign-in service (UDB) behind the proto SDK stand-in: it reads the UDB
// auth requests (com.yy.udbauth.AuthRequest, JSON) carried by LoginWithAuthReq, checks them
// against the accounts of the running API stand-in (ApiServer.current()) and answers with the
// JSON that com.yy.udbauth.AuthEvent.toAuthEvent reads.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/** The sign-in service: login, SMS codes and registration over the API stand-in's accounts. */
public final class UdbServer {
    /** Error codes of failed requests (uiAction 1). */
    public static final int ERR_BAD_REQUEST = 1;
    public static final int ERR_WRONG_ACCOUNT = 2;
    public static final int ERR_WRONG_CODE = 3;
    public static final int ERR_ACCOUNT_EXISTS = 4;
    public static final int ERR_NOT_OFFERED = 5;
    /** The code of an account banned from signing in (the app's UDBBAN_CODE). */
    public static final int ERR_BANNED = 1000004;

    private UdbServer() {
    }

    /** An answer: the result bytes, the request's context, and the uid now signed in (or 0). */
    public static final class Reply {
        public final byte[] authData;
        public final String context;
        public final long signedInUid;

        Reply(JsonObject result, String context, long signedInUid) {
            this.authData = result.toString().getBytes(StandardCharsets.UTF_8);
            this.context = context;
            this.signedInUid = signedInUid;
        }
    }

    /** Answers one request. With no API stand-in running the answer is a timeout. */
    public static Reply handle(byte[] request) {
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Reply(fail("login", null, ERR_BAD_REQUEST, "bad request"), null, 0);
        }
        String context = str(req, "context");
        ApiServer api = ApiServer.current();
        if (api == null) {
            JsonObject timeout = result("timeout", context, 0, 0, "sign-in service not reachable");
            return new Reply(timeout, context, 0);
        }
        int op = req.has("op") ? req.get("op").getAsInt() : 0;
        switch (op) {
            case 1: { // login with name and password hash
                long uid = api.udbLogin(str(req, "user"), str(req, "passwd"));
                return login(uid, str(req, "user"), context, "wrong account or password");
            }
            case 3: { // SMS sign-in, or sign-up of a number without an account
                String mobile = str(req, "mobile");
                String code = str(req, "sms");
                long uid = api.udbLoginWithCode(mobile, code);
                if (uid == 0) {
                    long created = api.udbRegister(mobile, code, null);
                    uid = created > 0 ? created : 0;
                }
                return login(uid, mobile, context, "wrong mobile or verification code");
            }
            case 2: // credit login: this service keeps no credits
                return new Reply(result("login", context, 3, ERR_WRONG_ACCOUNT, "no saved credential"), context, 0);
            case 4: { // send an SMS code
                String mobile = str(req, "mobile");
                if (mobile == null || mobile.isEmpty()) {
                    return new Reply(fail("sendSms", context, ERR_BAD_REQUEST, "no mobile number"), context, 0);
                }
                api.sendCode(mobile);
                return new Reply(result("sendSms", context, 0, 0, ""), context, 0);
            }
            case 5: { // register a mobile number
                String mobile = str(req, "mobile");
                long uid = api.udbRegister(mobile, str(req, "sms"), str(req, "password"));
                if (uid == -1) {
                    return new Reply(fail("register", context, ERR_ACCOUNT_EXISTS, "account exists"), context, 0);
                }
                if (uid == 0) {
                    return new Reply(fail("register", context, ERR_WRONG_CODE, "wrong verification code"), context, 0);
                }
                JsonObject ok = result("register", context, 0, 0, "");
                ok.addProperty("uid", Long.toString(uid));
                ok.addProperty("yyid", Long.toString(uid));
                ok.addProperty("passport", mobile);
                return new Reply(ok, context, 0);
            }
            case 7: { // picture checks are never asked for here
                JsonObject pic = fail("refreshPic", context, ERR_NOT_OFFERED, "no picture check");
                pic.addProperty("pic", "");
                return new Reply(pic, context, 0);
            }
            default:
                return new Reply(fail("login", context, ERR_BAD_REQUEST, "unknown request " + op), context, 0);
        }
    }

    private static Reply login(long uid, String passport, String context, String failure) {
        if (uid <= 0) {
            return new Reply(fail("login", context, ERR_WRONG_ACCOUNT, failure), context, 0);
        }
        if (ApiServer.current().banned(passport)) {
            return new Reply(fail("login", context, ERR_BANNED, "this account is banned"), context, 0);
        }
        JsonObject ok = result("login", context, 0, 0, "");
        ok.addProperty("uid", Long.toString(uid));
        ok.addProperty("yyid", Long.toString(uid));
        ok.addProperty("passport", passport);
        return new Reply(ok, context, uid);
    }

    private static JsonObject fail(String event, String context, int errCode, String description) {
        return result(event, context, 1, errCode, description);
    }

    private static JsonObject result(String event, String context, int uiAction, int errCode, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        o.addProperty("context", context);
        o.addProperty("uiAction", uiAction);
        o.addProperty("errCode", errCode);
        o.addProperty("description", description);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
