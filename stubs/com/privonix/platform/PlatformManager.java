// Stand-in for the platform manager of the maker's signalling SDK (com.privonix, renamed), which
// no registry serves; its real half lives in a native library. Written from its users: SdkFacade,
// YYSdk and Common. It keeps the app id and context the SDK is given; nothing else.
package com.privonix.platform;

import android.content.Context;

import com.privonix.gl.Result;

/** Holds the app id and context of the signalling SDK. */
public class PlatformManager {

    private static int sAppId;
    private static Context sContext;

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static int getAppId() {
        return sAppId;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The real one reports foreground/background to the native layer; there is none here. */
    public static void updateAppStatus() {
    }

    /** Keeps the context and the app id (Result.code) of the SDK. */
    public void init(Context context, Result result) {
        sContext = context;
        if (result != null) {
            sAppId = result.code;
        }
    }
}
