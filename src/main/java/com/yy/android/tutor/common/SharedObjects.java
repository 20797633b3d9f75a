package com.yy.android.tutor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.yy.android.tutor.common.models.DeviceInfo;
import com.yy.android.tutor.common.models.ServerConfig;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.models.TestingHelper;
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

    void init(CommonApplication application) {
        Logger.info(TAG, "init");
        mApplication = application;
        mSharedConfig = new SharedConfig(application);
        mDeviceInfo = new DeviceInfo(application);
        mCurrentConfig = loadServerConfig(application, TestingHelper.getPreferredConfigEnv());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
