package com.yy.android.tutor.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.android.tutor.common.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * The app-wide objects, set up once by CommonApplication. AppContext and AppConfigManager are
 * older names of this object.
 */
public enum SharedObjects {
    INSTANCE;

    private static final String TAG = "TApp:SharedObjects";

    private CommonApplication mApplication;
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    void init(CommonApplication application) {
        Logger.info(TAG, "init");
        mApplication = application;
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
}
