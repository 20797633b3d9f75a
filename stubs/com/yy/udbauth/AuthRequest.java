// Stand-in for the requests of the maker's UDB auth SDK, which no registry serves. Written from
// their callers (ProtoSdkWrapper). The wire form is this stand-in's own: a JSON object in UTF-8,
// {"op": opCmd, "context": ..., and the fields of the request}, read by localserver.UdbServer.
package com.yy.udbauth;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Sign-in requests, carried to the sign-in service inside LoginRequest.LoginWithAuthReq. */
public class AuthRequest {

    public static final int OP_LOGIN = 1;
    public static final int OP_CREDIT_LOGIN = 2;
    public static final int OP_SMS_REGLOGIN = 3;
    public static final int OP_SEND_SMS = 4;
    public static final int OP_REGISTER = 5;
    public static final int OP_REFRESH_PIC = 7;

    /** A request: its command and context, and its fields as JSON. */
    public abstract static class AuthBaseReq {
        protected final String context;

        protected AuthBaseReq(String context) {
            this.context = context;
        }

        public abstract int opCmd();

        protected abstract void putFields(JSONObject json) throws JSONException;

        public byte[] marshall() {
            try {
                JSONObject json = new JSONObject();
                json.put("op", opCmd());
                json.put("context", context);
                putFields(json);
                return json.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sign-in with an account name and the SHA-1 of its password. */
    public static class LoginReq extends AuthBaseReq {
        private final String user;
        private final String passwdSha1;
        private final int strategy;
        private final String extra;

        public LoginReq(String user, String passwdSha1, int strategy, String extra, String context) {
            super(context);
            this.user = user;
            this.passwdSha1 = passwdSha1;
            this.strategy = strategy;
            this.extra = extra;
        }

        @Override
        public int opCmd() {
            return OP_LOGIN;
        }

        @Override
        protected void putFields(JSONObject json) throws JSONException {
            json.put("user", user).put("passwd", passwdSha1).put("strategy", strategy).put("extra", extra);
        }
    }

    /** Sign-in with a credential saved for a uid. */
    public static class CreditLoginReq extends AuthBaseReq {
        private final String uid;
        private final String credit;
        private final int strategy;
        private final String extra;

        public CreditLoginReq(String uid, String credit, int strategy, String extra, String context) {
            super(context);
            this.uid = uid;
            this.credit = credit;
            this.strategy = strategy;
            this.extra = extra;
        }

        @Override
        public int opCmd() {
            return OP_CREDIT_LOGIN;
        }

        @Override
        protected void putFields(JSONObject json) throws JSONException {
            json.put("uid", uid).put("credit", credit).put("strategy", strategy).put("extra", extra);
        }
    }

    /** Sign-in, or sign-up when the number has no account, with a mobile number and SMS code. */
    public static class SmsRegloginReq extends AuthBaseReq {
        private final String mobile;
        private final String smsCode;

        public SmsRegloginReq(String mobile, String smsCode, String context) {
            super(context);
            this.mobile = mobile;
            this.smsCode = smsCode;
        }

        @Override
        public int opCmd() {
            return OP_SMS_REGLOGIN;
        }

        @Override
        protected void putFields(JSONObject json) throws JSONException {
            json.put("mobile", mobile).put("sms", smsCode);
        }
    }

    /** Asks for a new picture check for the user. */
    public static class RefreshPicReq extends AuthBaseReq {
        private final String user;

        public RefreshPicReq(String user, String context) {
            super(context);
            this.user = user;
        }

        @Override
        public int opCmd() {
            return OP_REFRESH_PIC;
        }

        @Override
        protected void putFields(JSONObject json) throws JSONException {
            json.put("user", user);
        }
    }

    /** Sends an SMS code to a mobile number; type 1 sign-up or sign-in, 2 sign-in or password. */
    public static class SendSmsReq extends AuthBaseReq {
        private final String mobile;
        private final int type;
        private final int strategy;
        private final String extra;

        public SendSmsReq(String mobile, int type, int strategy, String extra, String context) {
            super(context);
            this.mobile = mobile;
            this.type = type;
            this.strategy = strategy;
            this.extra = extra;
        }

        @Override
        public int opCmd() {
            return OP_SEND_SMS;
        }

        @Override
        protected void putFields(JSONObject json) throws JSONException {
            json.put("mobile", mobile).put("type", type).put("strategy", strategy).put("extra", extra);
        }
    }

    /**
     * Creates the account of a mobile number with the SMS code sent to it and an optional
     * password. The app's register call passes the code second (RegisterActivity ->
     * Session.register -> ProtoSdkWrapper.register), so that is its place here.
     */
    public static class RegisterReq extends AuthBaseReq {
        private final String mobile;
        private final String smsCode;
        private final String password;

        public RegisterReq(String mobile, String smsCode, String password, String context) {
            super(context);
            this.mobile = mobile;
            this.smsCode = smsCode;
            this.password = password;
        }

        @Override
        public int opCmd() {
            return OP_REGISTER;
        }

        @Override
        protected void putFields(JSONObject json) throws JSONException {
            json.put("mobile", mobile).put("sms", smsCode).put("password", password);
        }
    }
}
