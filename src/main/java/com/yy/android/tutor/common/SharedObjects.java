package com.yy.android.tutor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.NetWorkInfo;
import com.yy.android.tutor.common.models.DeviceInfo;
import com.yy.android.tutor.common.models.ServerConfig;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.rpc.ProtoSdkWrapper;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

/**
 * The app-wide objects, set up once by CommonApplication. AppContext and AppConfigManager are
 * older names of this object.
 */
public enum SharedObjects {
    INSTANCE;

    private static final String TAG = "TApp:SharedObjects";

    private CommonApplication mApplication;
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private SharedConfig mSharedConfig;
    private DeviceInfo mDeviceInfo;
    private ServerConfig mCurrentConfig;
    private int mStartedActivities;

    /** What the push service (common.services.PushService) is asked to do. */
    private static final String PUSH_SERVICE = "com.yy.android.tutor.common.services.PushService";
    private static final String PUSH_LOGOUT_ACTION = "LOGOUT_ACTION";

    private ProtoSdkWrapper mProtoSdkWrapper;

    void init(CommonApplication application) {
        Logger.info(TAG, "init");
        mApplication = application;
        mSharedConfig = new SharedConfig(application);
        mDeviceInfo = new DeviceInfo(application);
        mCurrentConfig = loadServerConfig(application, TestingHelper.getPreferredConfigEnv());

        mProtoSdkWrapper = new ProtoSdkWrapper();
        mProtoSdkWrapper.init(application, mCurrentConfig.getWhiteboardAppName(),
                String.valueOf(mCurrentConfig.getWhiteboardAppId()), application.getVersionName());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity.get() == activity) {
                    mCurrentActivity.clear();
                }
            }
        });
    }

    public CommonApplication getApplication() {
        return mApplication;
    }

    public String getString(int resId) {
        return mApplication.getString(resId);
    }

    /** The activity last created or resumed, or null when none is alive. */
    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /** The server settings of the chosen environment, read from res/raw/server_config.json. */
    public ServerConfig getCurrentConfig() {
        return mCurrentConfig;
    }

    public SharedConfig sharedConfig() {
        return mSharedConfig;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /** True while an activity of the app is on screen (started and not stopped). */
    public boolean isInFront() {
        return mStartedActivities > 0;
    }

    public ProtoSdkWrapper getProtoSdkWrapper() {
        return mProtoSdkWrapper;
    }

    /** The network the device is on now. */
    public NetWorkInfo getNetWorkInfo() {
        return NetWorkInfo.of(mApplication);
    }

    /** Signs out of the push server; the push service stops. */
    public void logoutPushService() {
        Logger.info(TAG, "logoutPushService");
        mApplication.startService(new Intent(PUSH_LOGOUT_ACTION).setClassName(mApplication, PUSH_SERVICE));
    }

    /** Closes every screen of the app and ends the process with the code. */
    public void quitApplication(int code) {
        Logger.info(TAG, "quitApplication " + code);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        System.exit(code);
    }

    /** Hands a downloaded APK to the system installer. */
    public void installApk(String filePath) {
        Logger.info(TAG, "installApk " + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mApplication.startActivity(intent);
    }

    /**
     * The settings file holds one ServerConfig per environment (Develop, Test, Production); this
     * picks the one of env.
     */
    private static ServerConfig loadServerConfig(CommonApplication application, ServerConfig.Env env) {
        ServerConfig[] configs;
        try (InputStream in = application.getResources().openRawResource(R.raw.server_config);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            configs = new Gson().fromJson(reader, ServerConfig[].class);
        } catch (IOException e) {
            throw new IllegalStateException("server settings unreadable", e);
        }
        if (configs != null) {
            for (ServerConfig config : configs) {
                if (config != null && config.getEnv() == env) {
                    Logger.info(TAG, "server config " + env + ", servers " + config.getServers());
                    return config;
                }
            }
        }
        throw new IllegalStateException("no server settings for " + env);
    }
}
