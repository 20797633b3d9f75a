/*
 * Static helpers for the app: a Gson exclusion rule, a main-process check, a browser launch for
 * password recovery, RxJava 1 subscription and lifecycle helpers, and thin accessors for paths,
 * version and device info. The accessors read from ExternalStorageHelper and
 * BaseSharedObjects.INSTANCE. The class holds no state of its own. The accessors rely on
 * BaseSharedObjects.INSTANCE already holding the Application and its values when they are called.
 * composeLifecycleObject and releaseSubscription give a caller two ways to end a subscription:
 * bind it to a component's destruction or a view's detach, or unsubscribe by hand.
 */
package com.edu.base.edubase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.BaseSharedObjects;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.RxActivity;
import com.trello.rxlifecycle.components.RxDialogFragment;
import com.trello.rxlifecycle.components.RxFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.trello.rxlifecycle.components.support.RxSupportDialogFragment;
import com.trello.rxlifecycle.components.support.RxSupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public final class CommonHelper {
    private static final String TAG = "CommonHelper";

    /**
     * Throws even when reached through reflection, so the class can only be used through its
     * static members.
     */
    private CommonHelper(){
        throw new RuntimeException("Should not create a CommonHelper instance.");
    }

    /** 内置的Gson的ExclusionStrategy，用来识别 @Expose注解 */
    public static final ExclusionStrategy DefaultGsonExclusionStrategy = new ExclusionStrategy() {
        // Gson asks this for every field. A field is skipped only when it carries @Expose with
        // serialize set to false, so fields without @Expose are kept and the deserialize flag is
        // never read.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose exposeAnnotation = f.getAnnotation(Expose.class);
            return exposeAnnotation != null && !exposeAnnotation.serialize();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Whole classes are never excluded; filtering is per field only.
            return false;
        }
    };

    /**
     * Returns true only when the current pid appears in the running-process list under a process
     * name equal to the package name. A secondary process such as "pkg:remote" shares the package
     * but has a different name, so it gets false.
     */
    public static boolean isPkgMainProcess(Context context) {
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appInfo : activityManager.getRunningAppProcesses()) {
            if (appInfo.pid == pid && pkgName.equals(appInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a fixed web page through a chooser with no title, so the user picks the app that
     * handles the view intent.
     */
    public static void startFindPasswordActivity(Context context) {
        final Intent findPwdIntent = new Intent(Intent.ACTION_VIEW);
        findPwdIntent.setData(Uri.parse("https://password.example/p/pwd/fgt/m/index.do"));
        context.startActivity(Intent.createChooser(findPwdIntent, null));
    }

    /**
     * 释放订阅
     * @param subscription 订阅对象
     */
    public static void releaseSubscription(Subscription subscription) {
        // Accepts null and an already released subscription, so every teardown path can call it
        // without checking first.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 创建一个完成指定生命周期的Observable
     * @param source 源订阅对象
     * @param lifecycleObject 活动生命周期对象，可以是Activity，Fragment，Dialog和View
     * @param <T> 订阅数据类型
     * @return 指定生命周期的Observable, source 为 null 时返回 null, lifecycleObject 为 null 时返回 source
     * @throws IllegalArgumentException 当 lifecycleObject 的类型不受支持时抛出
     */
    public static <T> Observable<T> composeLifecycleObject(Observable<T> source, Object lifecycleObject) {
        // A null source gives null, and a null lifecycle object leaves the source unbound, so the
        // caller must then unsubscribe itself.
        if (source == null) {
            return null;
        }

        if (lifecycleObject == null) {
            return source;
        }

        // The first matching type wins. Every component branch ends the stream when that component
        // emits its DESTROY event, using ActivityEvent for activities and FragmentEvent for
        // fragments and dialog fragments.
        if (lifecycleObject instanceof RxActivity) {
            return source.compose(
                    RxLifecycle
                            .<T, ActivityEvent>bindUntilEvent(((RxActivity) lifecycleObject).lifecycle(), ActivityEvent.DESTROY));
        } else if (lifecycleObject instanceof RxFragmentActivity) {
            return source.compose(
                    RxLifecycle
                            .<T, ActivityEvent>bindUntilEvent(((RxFragmentActivity) lifecycleObject).lifecycle(), ActivityEvent.DESTROY));
        } else if (lifecycleObject instanceof RxSupportFragment) {
            return source.compose(
                    RxLifecycle
                            .<T, FragmentEvent>bindUntilEvent(((RxSupportFragment) lifecycleObject).lifecycle(), FragmentEvent.DESTROY));
        } else if (lifecycleObject instanceof RxFragment) {
            return source.compose(
                    RxLifecycle
                            .<T, FragmentEvent>bindUntilEvent(((RxFragment) lifecycleObject).lifecycle(), FragmentEvent.DESTROY));
        } else if (lifecycleObject instanceof RxDialogFragment) {
            return source.compose(
                    RxLifecycle
                            .<T, FragmentEvent>bindUntilEvent(((RxDialogFragment) lifecycleObject).lifecycle(), FragmentEvent.DESTROY));
        } else if (lifecycleObject instanceof RxSupportDialogFragment) {
            return source.compose(
                    RxLifecycle
                            .<T, FragmentEvent>bindUntilEvent(((RxSupportDialogFragment) lifecycleObject).lifecycle(), FragmentEvent.DESTROY));
        } else if (lifecycleObject instanceof RxAppCompatActivity) {
            return source.compose(
                    RxLifecycle
                            .<T, ActivityEvent>bindUntilEvent(((RxAppCompatActivity) lifecycleObject).lifecycle(), ActivityEvent.DESTROY));
        } else if (lifecycleObject instanceof View) {
            // For a plain View the stream completes once the view is detached from its window.
            return source.takeUntil(RxView.detaches((View)lifecycleObject));
        } else {
            // 如果不是以上类型，抛出异常
            BaseLog.w(TAG, String.format("Type of lifecycleObject is: [%s], "
                    + "which is not supported. You should un-subscribe from the returned Observable object yourself.",
                    lifecycleObject.getClass().getName()));

            // An unsupported object, for example an Activity that does not extend RxActivity, logs
            // a warning and then throws, so no unbound Observable is ever handed back for it.
            throw new IllegalArgumentException("lifecycleObject is not supported.");
        }
    }

    /**
     * 创建一个Observable,订阅时发出指定的数据后完成.
     * @param data 源数据
     * @param <T> 数据类型
     * @return 发出指定数据后完成的Observable.
     */
    public static <T> Observable<T> create(final T data) {
        // Each subscription receives the same value and then completion; a null data is emitted as
        // a null item, not skipped.
        return Observable.<T>create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }


    public static String getAppAbsolutePath() {
        return ExternalStorageHelper.getAppAbsolutePath();
    }

    public static String getAppCacheDirPath() {
        // Reads the internal cache directory of the Application held by
        // BaseSharedObjects.INSTANCE, which must be set before this is called.
        return BaseSharedObjects.INSTANCE.getApplication().getCacheDir().getAbsolutePath();
    }

    public static String getAppExteranlDirPath() {
        return ExternalStorageHelper.getAppExternalFile();
    }

    public static String getAppVersionName() {
        return BaseSharedObjects.INSTANCE.getVersionName();
    }

    public static String getDeviceInfo() {
        return BaseSharedObjects.INSTANCE.getDeviceInfo().toString();
    }

    /**
     * This is the same pid that isPkgMainProcess looks for in the running-process list.
     */
    public static int myPid(){
        return android.os.Process.myPid();
    }
}
