/*
 * Turns Activity lifecycle callbacks into app-level background and foreground events.
 * onActivityStopped asks the ActivityManager whether this process has dropped below visible
 * importance and fires enterBG on the first such stop. onActivityResumed fires enterFG once the
 * process is foreground or visible again. The shared mIsAppOnBackground flag makes each transition
 * fire only once, and init and fini register and unregister the callbacks.
 */
package com.edu.edumediasdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class ForeBackgroundListener implements Application.ActivityLifecycleCallbacks {
    private FBListener fbListener;
    private boolean mIsAppOnBackground = false;
    private Context mContext;

    public interface FBListener {
        void enterBG();
        void enterFG();
    }

    /**
     * The context must be the Application itself, because init and fini cast it; any other Context
     * throws ClassCastException there.
     */
    public ForeBackgroundListener(Context context) {
        mContext = context;
    }

    public void init(FBListener listener) {
        fbListener = listener;
        ((Application)mContext).registerActivityLifecycleCallbacks(this);
    }

    public void fini() {
        fbListener = null;
        ((Application)mContext).unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Finds the running process whose name equals the package name, ignoring case, and reports
     * background unless its importance is FOREGROUND or VISIBLE. Missing services, a null process
     * list, no match or any exception all return false, which callers treat as foreground.
     */
    private boolean isBackgroundRunning(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (activityManager == null || keyguardManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
            if (runningProcessList == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcessList) {
                if (runningAppProcessInfo.processName.equalsIgnoreCase(packageName)) {
                    return  !(runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }

        // Switching between activities inside the app never sets the flag, so only a real return
        // from background, such as pressing home and then relaunching, reaches enterFG.
        if (mIsAppOnBackground && !isBackgroundRunning(activity)) { // 切换到前台
            mIsAppOnBackground = false;
            if (fbListener != null) {
                fbListener.enterFG();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }

        boolean isBackgroundRunning = isBackgroundRunning(activity);
        if (!mIsAppOnBackground && isBackgroundRunning) {
            if (fbListener != null) {
                fbListener.enterBG();
            }
        }

        // The flag is stored even when no listener is set, so the later resume still pairs with
        // this stop.
        mIsAppOnBackground = isBackgroundRunning;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
