// Stand-in for the error log of the maker's UDB auth SDK, which no registry serves. Written from
// its caller AuthSDK: records go to the Android log instead of the SDK's database.
package com.yy.udbauth.log;

import android.content.Context;
import android.util.Log;

/** Logs the sign-in SDK's device and init errors. */
public final class LogHelper {
    private static final String TAG = "TApp:UdbLog";
    private static final LogHelper INSTANCE = new LogHelper();

    private LogHelper() {
    }

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void logToDBWithDeviceError(int level, String deviceId, String appId, String uid,
            String passport, String extra, String message) {
        Log.w(TAG, "level " + level + ", device " + deviceId + ", app " + appId + ", uid " + uid
                + ", passport " + passport + ", " + extra + ": " + message);
    }
}
