package com.yy.android.tutor.biz.upgrade;

import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;

/**
 * Posted on the EventBus about the app version: that the server finds it too low
 * ({@link #notifyVersionLow(int)}), or that the upgrade dialog was closed ({@link #execute(int)}).
 */
public class AppVersionCommand {

    private static final String TAG = "TApp:AppVersionCommand";

    private final int mCode;

    public AppVersionCommand(int code) {
        mCode = code;
    }

    public static void notifyVersionLow(int code) {
        Logger.info(TAG, "notifyVersionLow: " + code);
        EventBus.getInstance().post(new AppVersionCommand(code));
    }

    public static void execute(int code) {
        Logger.info(TAG, "execute: " + code);
        EventBus.getInstance().post(new AppVersionCommand(code));
    }

    public int getCode() {
        return mCode;
    }
}
