/*
 * Stores developer and testing switches in SharedConfig under fixed keys. In a production build,
 * the test-callee, auto-accept and mute getters return false whatever is stored, the preferred
 * environment is always Production, and the testing console is not opened. Setters write in every
 * build, and the proxy and view-only flags are not gated by the build type.
 */
package com.yy.android.tutor.common.models;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;

public final class TestingHelper {
    private final static String TAG = "TestingHelper";
    private final static String PREFERRED_CONFIG_NAME_KEY = "PREFERRED_CONFIG_NAME";
    private final static String TEST_CALLEE_UID = "TEST_CALLEE_UID";
    private final static String TEST_CALLEE_ENABLED = "TEST_CALLEE_ENABLED";
    private final static String AUTO_ACCEPT_CALL_ENABLED = "AUTO_ACCEPT_CALL_ENABLED";
    private final static String ALLOW_PROXY = "ALLOW_PROXY";
    private final static String MUTE_WHEN_CONNECTED = "MUTE_WHEN_CONNECTED";
    private static final String LAST_LOGINED_UID = "LAST_LOGINED_UID";
    private static final String ALLOW_VIEW_ONLY_USER_OP = "ALLOW_VIEW_ONLY_USER_OP";

    /**
     * Loading the activity class by name keeps this class free of a compile-time reference to it.
     * A missing class or a failed start is logged, not thrown.
     */
    public static void startTestingConsoleActivity(final Activity activity) {
        if (!SharedObjects.INSTANCE.getApplication().isProduction()) {
            try {
                Intent intent = new Intent(activity, Class.forName("com.yy.android.tutor.biz.views.TestingConsoleActivity"));
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.e(TAG, "startTestingConsoleActivity failed", e);
            }
        }
    }

    public static void setPreferredServerConfig(ServerConfig.Env env) {
        // A null env is stored as null, which getPreferredConfigEnv treats like no preference and
        // so as Test.
        SharedConfig.INSTANCE().putString(PREFERRED_CONFIG_NAME_KEY, env == null ? null : env.toString());
    }

    /**
     * In production this returns Production. Otherwise a stored "Develop" gives Develop, and
     * nothing stored gives Test. A stored name that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static ServerConfig.Env getPreferredConfigEnv() {
        if (SharedObjects.INSTANCE.getApplication().isProduction()) {
            return ServerConfig.Env.Production;
        }

        String preferredConfigName = SharedConfig.INSTANCE().getString(PREFERRED_CONFIG_NAME_KEY, null);

        ServerConfig.Env expectedEnv = null;
        if (!TextUtils.isEmpty(preferredConfigName)) {
            expectedEnv = ServerConfig.Env.valueOf(preferredConfigName);
        }

        if (expectedEnv == null) {
            expectedEnv = ServerConfig.Env.Test;
        }

        return expectedEnv;
    }

    public static boolean isTestCalleeEnabled() {
        return !SharedObjects.INSTANCE.getApplication().isProduction() &&
                SharedConfig.INSTANCE().getBool(TEST_CALLEE_ENABLED, false);
    }

    public static void setTestCalleeEnabled(final boolean enabled) {
        SharedConfig.INSTANCE().putBool(TEST_CALLEE_ENABLED, enabled);
    }

    public static boolean isAllowViewOnlyUserOp() {
        return SharedConfig.INSTANCE().getBool(ALLOW_VIEW_ONLY_USER_OP, false);
    }

    public static void setAllowViewOnlyUserOp(boolean allowViewOnlyUserOp) {
        SharedConfig.INSTANCE().putBool(ALLOW_VIEW_ONLY_USER_OP, allowViewOnlyUserOp);
    }

    public static boolean isAutoAcceptCallEnabled() {
        return !SharedObjects.INSTANCE.getApplication().isProduction() &&
                SharedConfig.INSTANCE().getBool(AUTO_ACCEPT_CALL_ENABLED, false);
    }

    public static void setAutoAcceptCallEnabled(final boolean enabled) {
        SharedConfig.INSTANCE().putBool(AUTO_ACCEPT_CALL_ENABLED, enabled);
    }

    public static boolean isAllowProxy() {
        return SharedConfig.INSTANCE().getBool(ALLOW_PROXY, false);
    }

    public static void setAllowProxyEnabled(final boolean enabled) {
        SharedConfig.INSTANCE().putBool(ALLOW_PROXY, enabled);
    }

    public static boolean isMuteWhenConnected() {
        return !SharedObjects.INSTANCE.getApplication().isProduction() &&
                SharedConfig.INSTANCE().getBool(MUTE_WHEN_CONNECTED, false);
    }

    public static void setMuteWhenConnected(final boolean enabled) {
        SharedConfig.INSTANCE().putBool(MUTE_WHEN_CONNECTED, enabled);
    }

    /**
     * Returns 0 when no uid has been stored; getLastLoginedUid behaves the same way.
     */
    public static long getTestCalleeUid() {
        return SharedConfig.INSTANCE().getLong(TEST_CALLEE_UID, 0L);
    }

    public static void setTestCalleeUid(final long uid) {
        SharedConfig.INSTANCE().putLong(TEST_CALLEE_UID, uid);
    }

    public static long getLastLoginedUid() {
        return SharedConfig.INSTANCE().getLong(LAST_LOGINED_UID, 0L);
    }

    public static void setLastLoginedUid(final long uid) {
        SharedConfig.INSTANCE().putLong(LAST_LOGINED_UID, uid);
    }
}
