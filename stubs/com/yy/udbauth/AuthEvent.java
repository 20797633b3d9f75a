// Stand-in for the results of the maker's UDB auth SDK, which no registry serves. Written from
// their callers (ProtoSdkHandler, AuthSDK, RegisterActivity). The wire form is this stand-in's
// own, made by localserver.UdbServer: a JSON object in UTF-8 with "event" (login, register,
// sendSms, verifySmsCode, checkRegister, refreshPic, creditRenew, anonymous, timeout), "context",
// "uiAction", "errCode", "description" and the fields of that event.
package com.yy.udbauth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Sign-in results, as found in LoginEvent.LoginResNGEvent.strAuthData. */
public class AuthEvent {

    /** uiAction 0 is success, 1 a failure to show (errCode, description). */
    public static class AuthBaseEvent {
        public String context;
        public int uiAction;
        public int errCode;
        public String description;
    }

    /** A further check the service asks for: strategy 1 picture, 4 hardware token. */
    public static class NextVerify {
        public int strategy;
        public String data;
        public int dataType;
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public String passport;
        public List<NextVerify> nextVerifies = new ArrayList<NextVerify>();
    }

    public static class RegisterEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public String passport;
    }

    public static class SendSmsEvent extends AuthBaseEvent {
    }

    public static class VerifySmsCodeEvent extends AuthBaseEvent {
    }

    public static class CheckRegisterEvent extends AuthBaseEvent {
    }

    /** pic is the picture, Base64. */
    public static class RefreshPicEvent extends AuthBaseEvent {
        public String pic;
    }

    public static class CreditRenewEvent extends AuthBaseEvent {
    }

    public static class AnonymousEvent extends AuthBaseEvent {
    }

    /** The service gave no answer in time. */
    public static class TimeoutEvent extends AuthBaseEvent {
    }

    /**
     * Reads a result; null for data that is no result. A successful login is kept by AuthJNI,
     * which issues the tokens of the signed-in account.
     */
    public static AuthBaseEvent toAuthEvent(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String name = json.optString("event");
            AuthBaseEvent event;
            if ("login".equals(name)) {
                LoginEvent login = new LoginEvent();
                login.uid = json.optString("uid", null);
                login.yyid = json.optString("yyid", null);
                login.passport = json.optString("passport", null);
                JSONArray verifies = json.optJSONArray("nextVerifies");
                for (int i = 0; verifies != null && i < verifies.length(); i++) {
                    JSONObject v = verifies.getJSONObject(i);
                    NextVerify next = new NextVerify();
                    next.strategy = v.optInt("strategy");
                    next.data = v.optString("data", null);
                    next.dataType = v.optInt("dataType");
                    login.nextVerifies.add(next);
                }
                event = login;
            } else if ("register".equals(name)) {
                RegisterEvent register = new RegisterEvent();
                register.uid = json.optString("uid", null);
                register.yyid = json.optString("yyid", null);
                register.passport = json.optString("passport", null);
                event = register;
            } else if ("sendSms".equals(name)) {
                event = new SendSmsEvent();
            } else if ("verifySmsCode".equals(name)) {
                event = new VerifySmsCodeEvent();
            } else if ("checkRegister".equals(name)) {
                event = new CheckRegisterEvent();
            } else if ("refreshPic".equals(name)) {
                RefreshPicEvent refresh = new RefreshPicEvent();
                refresh.pic = json.optString("pic", "");
                event = refresh;
            } else if ("creditRenew".equals(name)) {
                event = new CreditRenewEvent();
            } else if ("anonymous".equals(name)) {
                event = new AnonymousEvent();
            } else if ("timeout".equals(name)) {
                event = new TimeoutEvent();
            } else {
                return null;
            }
            event.context = json.optString("context", null);
            event.uiAction = json.optInt("uiAction");
            event.errCode = json.optInt("errCode");
            event.description = json.optString("description", "");
            if (event instanceof LoginEvent && event.uiAction == 0) {
                LoginEvent login = (LoginEvent) event;
                AuthJNI.onSignedIn(login.uid, login.passport);
            } else if (event instanceof RegisterEvent && event.uiAction == 0) {
                // a new account is signed in once registered; the app asks for its token next
                AuthJNI.onSignedIn(((RegisterEvent) event).uid, ((RegisterEvent) event).passport);
            }
            return event;
        } catch (JSONException e) {
            return null;
        }
    }
}
