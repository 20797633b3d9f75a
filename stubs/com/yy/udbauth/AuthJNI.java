// Stand-in for the native half of the maker's UDB auth SDK (AuthJNI over a .so), which no
// registry serves. Written from its caller AuthSDK. No library is loaded: the account signed in
// last (see AuthEvent.toAuthEvent), or the one a passport names, gets its tokens from the local
// API stand-in (localserver.ApiServer.issueTicket), which is what POST /api/v2/session checks.
package com.yy.udbauth;

import android.util.Log;

import localserver.ApiServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Device data, tokens and credentials of the sign-in SDK. */
public final class AuthJNI {
    private static final String TAG = "TApp:AuthJNI";
    private static final AuthJNI INSTANCE = new AuthJNI();

    private static volatile JSONObject sUdbInfo;
    private static volatile int sCarrierType;
    private static volatile long sUid;
    private static volatile String sPassport;

    private AuthJNI() {
    }

    public static AuthJNI instance() {
        return INSTANCE;
    }

    /** Nothing to load: this stand-in is plain Java. */
    public void loadLibrary() {
    }

    /** Keeps the app and device description AuthSDK.init builds; false if it is no JSON. */
    public static boolean setUdbInfo(byte[] info) {
        try {
            sUdbInfo = new JSONObject(new String(info, StandardCharsets.UTF_8));
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "setUdbInfo: not JSON", e);
            return false;
        }
    }

    public static void setCarrierType(int carrierType) {
        sCarrierType = carrierType;
    }

    /** The device part of the description given to setUdbInfo, as JSON; null before it. */
    public static byte[] getDeviceData() {
        JSONObject info = sUdbInfo;
        if (info == null) {
            return null;
        }
        try {
            JSONObject device = new JSONObject();
            for (String key : new String[] {"deviceid", "devicename", "deviceinfo", "systemver", "mnc", "mcc"}) {
                device.put(key, info.opt(key));
            }
            device.put("carrier", sCarrierType);
            return device.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    /** QR sign-in is not offered by this stand-in. */
    public static byte[] decodeQRLoginData(byte[] url) {
        return null;
    }

    /** No credentials are saved by this stand-in. */
    public static byte[] getCredit(byte[] uid) {
        return null;
    }

    public static void clearCredit(byte[] uid) {
    }

    /** Called by AuthEvent.toAuthEvent for a successful login or registration. */
    static void onSignedIn(String uid, String passport) {
        try {
            sUid = Long.parseLong(uid);
            sPassport = passport;
        } catch (NumberFormatException e) {
            Log.e(TAG, "onSignedIn: bad uid " + uid);
        }
    }

    /** A new ticket of the signed-in account, or null when none is signed in. */
    private static byte[] ticket() {
        return ticket(sUid);
    }

    private static byte[] ticket(long uid) {
        ApiServer server = ApiServer.current();
        if (uid == 0 || server == null) {
            Log.w(TAG, "no token: " + (uid == 0 ? "no account" : "sign-in service not running"));
            return null;
        }
        return server.issueTicket(uid).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getToken(byte[] appId, int format) {
        return ticket();
    }

    public static byte[] getToken2(byte[] appId, int format, byte[] ext) {
        return ticket();
    }

    /** A new ticket of the account whose login name is passport, or null when there is none. */
    public static byte[] getTokenByPassport(byte[] passport, byte[] appId, int format) {
        ApiServer server = ApiServer.current();
        return ticket(server == null ? 0 : server.uidOf(new String(passport, StandardCharsets.UTF_8)));
    }

    public static byte[] getWebToken() {
        return ticket();
    }

    /** One-time passwords are not offered by this stand-in. */
    public static byte[] getOTP(byte[] accountName) {
        return null;
    }

    public static byte[] getOTPByUid(byte[] accountName, byte[] passwdSha1) {
        return null;
    }

    /** The sign-in cookie of the signed-in account: "uid=...; passport=...", or null. */
    public static byte[] getYYCookies() {
        long uid = sUid;
        if (uid == 0) {
            return null;
        }
        return ("uid=" + uid + "; passport=" + sPassport).getBytes(StandardCharsets.UTF_8);
    }

    public static void insertVerifyAppid(byte[] appId) {
    }

    /** Service names by uri are not known to this stand-in. */
    public static byte[] getSerNameApp(byte[] uri) {
        return null;
    }
}
