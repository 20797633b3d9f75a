// Stand-in for the device and app helpers of the maker's UDB auth SDK, which no registry serves.
// Written from their callers (AuthSDK, open.Params, open.GrantAgent), on the Android APIs.
package com.yy.udbauth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Device, app and password helpers of the sign-in SDK. */
public final class AUtils {
    private AUtils() {
    }

    /** The Android id of the device, or null. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Apps may no longer read the IMEI; empty. */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String networkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    /** Mobile country code: the first 3 digits of the network operator, or "". */
    public static String getMCC(Context context) {
        String op = networkOperator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /** Mobile network code: the digits after the country code, or "". */
    public static String getMNC(Context context) {
        String op = networkOperator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    /** The network operator as a number (MCC and MNC), 0 when there is none. */
    public static int getCarrierType(Context context) {
        try {
            return Integer.parseInt(networkOperator(context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** Brand, model, Android version and API level, e.g. "google Pixel Android 15 (35)". */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")";
    }

    /** "package:versionName" of the app. */
    public static String getPackageAndVersion(Context context) {
        return context.getPackageName() + ":" + getAppVersionName(context, context.getPackageName());
    }

    /** The names of the app's native libraries, comma separated. */
    public static String getLibList(Context context) {
        StringBuilder sb = new StringBuilder();
        String dir = context.getApplicationInfo().nativeLibraryDir;
        String[] names = dir == null ? null : new File(dir).list();
        if (names != null) {
            for (String name : names) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The SHA-1 of the UTF-8 password, as lower-case hex. */
    public static String getPasswdSha1(String plainPass) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(plainPass.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the app's manifest declares the activity. */
    public static boolean isActivityDeclared(Context context, Class<?> activity) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some installed app has the activity the intent names. */
    public static boolean isActivityExist(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Compares dotted versions part by part as numbers: <0, 0 or >0 as a is lower, equal, higher. */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
