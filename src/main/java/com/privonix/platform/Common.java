/*
 * Static helpers for the platform layer: a per-app cache in SharedPreferences stored as Base64
 * text, a background HTTP GET, device and system descriptions, DNS lookups through SmartDnsImpl,
 * and Base64 conversion. Methods that need a Context take it from PlatformManager, and when it is
 * null they log and return null or return early. The platform must therefore be initialized before
 * those methods are called.
 */
package com.privonix.platform;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsResult;
import com.privonix.smartdns.SmartDnsImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class Common {

    private final static String SPPrefix = "hjc";
    private static final String TAG = "hjc_platform";

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void cacheData(String key, byte[] data) {
        Log.i(TAG, "cache Data begin");
        // The preference file name is the prefix plus the app id, so each app id gets its own
        // store. For example, app id 7 gives "hjc7".
        String spfName = SPPrefix + PlatformManager.getAppId();
        Context context = PlatformManager.getContext();
        if (context == null) {
            Log.i(TAG, "cache Data fail: platform is not Init");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
        // Base64 lets arbitrary bytes be stored as a preference string. DEFAULT inserts line
        // breaks, which the decoder in getDataFromCache accepts.
        String encodeData = Base64.encodeToString(data, Base64.DEFAULT);
        // apply() exists from API 9 and writes to disk asynchronously. Older devices fall back to
        // the synchronous commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Log.i(TAG, "build version " + Build.VERSION.SDK_INT + " apply");
            sharedPreferences.edit().putString(key, encodeData).apply();
        } else {
            Log.i(TAG, "build version " + Build.VERSION.SDK_INT + " commit");
            sharedPreferences.edit().putString(key, encodeData).commit();
        }
    }


    public static byte[] getDataFromCache(String key) {
        Log.i(TAG, "getDataFromCache begin");
        String spfName = SPPrefix + PlatformManager.getAppId();
        Context context = PlatformManager.getContext();
        if (context == null) {
            Log.i(TAG, "cache Data fail: platform is not Init");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
        String cacheData = sharedPreferences.getString(key, "");

        // Base64.decode throws IllegalArgumentException on malformed text, and nothing here
        // catches it.
        byte[] data = Base64.decode(cacheData, Base64.DEFAULT);

        Log.i(TAG, "getDataFromCache appId="+ PlatformManager.getAppId() + " key=" + key + " datasize="+data.length);
        return data;
    }
    
    public static void httpGet(final String strUrl, final byte[] data) {
        // The request runs on the shared thread pool, so this method returns at once. The caller
        // never sees the response, and errors are only printed.
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // data is converted with the default charset and appended as the raw query
                    // string, so it must already be URL-encoded.
                    URL url = new URL(strUrl + "?" + new String(data));
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Opening the input stream is what sends the request. The response body is
                    // ignored.
                    conn.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }


   
    // Returns "I" + device id, or "S" + serial number when there is no device id.
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static byte[] getDeviceID(){
        Log.i(TAG, "getDeviceID");
        Context context = PlatformManager.getContext();
        if (context == null) {
            Log.i(TAG, "cache Data fail: platform is not Init");
            return null;
        }
        // getDeviceId needs the READ_PHONE_STATE permission, and without it the SecurityException
        // propagates to the caller.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();

        if(null != deviceId) {
            return ("I" + deviceId).getBytes();
        } else {
            // Build.SERIAL exists only from API 9, hence the version check. When neither id is
            // available, null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.SERIAL != null ) {
                String serialNum = Build.SERIAL;
                return ("S" + serialNum).getBytes();
            }
        }
        return null;
    }
   
    public static byte[] getDeviceModel() {
        Log.i(TAG, "getDeviceModel");
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker. Manufacturer "Maker" with model "Maker X1" gives "Maker X1",
        // and with model "X1" it also gives "Maker X1". The match is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model.getBytes();
        } else {
            return (manufacturer + " " + model).getBytes();
        }
    }

    public static byte[] getSystemName() {
        return "Android".getBytes();
    }

    public static byte[] getSystemVersion() {
        return Build.VERSION.RELEASE.getBytes();
    }

    public static void setHttpDnsDefaultSrv(boolean bUseHttps) {
        SmartDnsImpl.getInstance().refreshNetwork(bUseHttps);
    }

    // Result text is "success|addr1,addr2," or "fail|code".
    public static byte[] getHostByName(String hostname, int subNetId, int timeoutMs) {
        // Note that the timeout comes before the subnet id in this call.
        SmartDnsResult ret = SmartDnsImpl.getInstance().getByName(hostname, timeoutMs, subNetId);
        String retString = new String();
        if (ret.success) {
            retString += "success|";
            Iterator iterator = ret.addresses.iterator();
            // Each address is followed by a comma, so addresses a and b give "success|a,b," and an
            // empty list gives "success|".
            while (iterator.hasNext()) {
                retString = retString + (String) iterator.next() + ",";
            }
        } else {
            retString += "fail|";
            // A failure with code 3 gives "fail|3".
            retString = retString + ret.code;
        }
        Log.i(SmartDnsConstants.LOG_TAG,"getHostByname ret =" + retString);
        return retString.getBytes();
    }

    public static byte[] base64Encode(byte[] data) {

        // DEFAULT output wraps lines every 76 characters and ends with a newline.
        return Base64.encode(data,Base64.DEFAULT);
    }

    public static byte[] base64Decode(byte[] data) {

        return Base64.decode(data,Base64.DEFAULT);
    }

    public static int getISPType() {
        return SysStatusManager.getISPType();
    }
}
