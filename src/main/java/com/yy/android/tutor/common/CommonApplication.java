package com.yy.android.tutor.common;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yy.android.tutor.common.utils.Logger;

/**
 * The app's Application: reads the version and channel of this build and sets up SharedObjects,
 * which holds every other app-wide object.
 */
public class CommonApplication extends Application {

    private static final String TAG = "TApp:CommonApplication";
    private static final String CHANNEL_META_KEY = "channel";
    private static final String CHANNEL_ID_META_KEY = "channel_id";

    private String mVersionName = "";
    private int mVersionCode;
    private int mIgnoreVersionId;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setLogDir(getFilesDir());
        Logger.init(".app.log");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionName = info.versionName == null ? "" : info.versionName;
            mVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "no package info", e);
        }
        Logger.info(TAG, "onCreate " + getClientInfo());
        SharedObjects.INSTANCE.init(this);
    }

    /**
     * Back pressed on the main screen: the app goes to the background instead of closing it.
     */
    public void handleBackPressed() {
        Activity activity = SharedObjects.INSTANCE.getCurrentActivity();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    /** The name this app is known by to the update server. */
    public String getAppId() {
        return getPackageName();
    }

    public String getChannel() {
        String channel = metaData().getString(CHANNEL_META_KEY);
        return channel == null ? "" : channel;
    }

    public int getChannelId() {
        return metaData().getInt(CHANNEL_ID_META_KEY);
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    /** The build number that update checks compare: this build's version code. */
    public int getVersionId() {
        return mVersionCode;
    }

    public int getIgnoreVersionId() {
        return mIgnoreVersionId;
    }

    /** Updates up to this version id are not offered again in this run. */
    public void setIgnoreVersionId(int versionId) {
        mIgnoreVersionId = versionId;
    }

    /** A release build, as opposed to a debuggable one. */
    public boolean isProduction() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** OS, channel and version of this client, as the API's Terminal header sends them. */
    public String getClientInfo() {
        return String.format("%s,%s,%s", "Android" + Build.VERSION.RELEASE, getChannel(), getVersionName());
    }

    private android.os.Bundle metaData() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "no application info", e);
        }
        return new android.os.Bundle();
    }
}
