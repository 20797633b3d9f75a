package com.yy.android.tutor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.annotations.Expose;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * App-wide helpers: ending and lifecycle-binding of subscriptions, the app's folders (cache, temp,
 * download), this client's ids, version and device, and the Gson settings the API models share.
 */
public final class SubscriptionUtils {

    private static final String TAG = "TApp:SubscriptionUtils";

    /** Field naming of the API request bodies: the Java field name (or its @SerializedName). */
    public static final FieldNamingPolicy FIELD_NAMING_POLICY = FieldNamingPolicy.IDENTITY;

    /**
     * Skips a field marked {@code @Expose(serialize = false)}; fields without @Expose are kept and
     * no whole class is skipped.
     */
    public static final ExclusionStrategy GSON_STRATEGY = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose expose = f.getAnnotation(Expose.class);
            return expose != null && !expose.serialize();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    /** The same exclusion strategy, under the names other models use. */
    public static final ExclusionStrategy GSON_SETTING = GSON_STRATEGY;
    public static final ExclusionStrategy TYPE_ADAPTER = GSON_STRATEGY;
    public static final ExclusionStrategy typeAdapter = GSON_STRATEGY;

    private static final int MAX_CLIENT_ID_LENGTH = 23;

    private SubscriptionUtils() {
    }

    /** Ends a subscription; null and already ended ones are fine. */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Ends {@code source} when {@code owner} is destroyed: an Rx activity or fragment at its
     * DESTROY event (at once if it is past it), a View when it is detached from its window. Any
     * other owner (or null) leaves the source unbound, and the caller unsubscribes it itself.
     * (RxLifecycle's own transformers are not used: rxlifecycle 0.6.1 links against a Completable
     * type that rxjava 1.3 no longer has.)
     */
    public static <T> Observable<T> bindLifecycle(Observable<T> source, Object owner) {
        if (owner instanceof ActivityLifecycleProvider) {
            return source.takeUntil(((ActivityLifecycleProvider) owner).lifecycle()
                    .filter(new Func1<ActivityEvent, Boolean>() {
                        @Override
                        public Boolean call(ActivityEvent event) {
                            return event == ActivityEvent.DESTROY;
                        }
                    }));
        }
        if (owner instanceof FragmentLifecycleProvider) {
            return source.takeUntil(((FragmentLifecycleProvider) owner).lifecycle()
                    .filter(new Func1<FragmentEvent, Boolean>() {
                        @Override
                        public Boolean call(FragmentEvent event) {
                            return event == FragmentEvent.DESTROY;
                        }
                    }));
        }
        if (owner instanceof View) {
            return source.takeUntil(RxView.detaches((View) owner));
        }
        return source;
    }

    public static <T> Observable<T> bindToLifecycle(Observable<T> source, Object owner) {
        return bindLifecycle(source, owner);
    }

    public static <T> Observable<T> bindToActivity(Observable<T> source, Object activity) {
        return bindLifecycle(source, activity);
    }

    private static CommonApplication app() {
        return SharedObjects.INSTANCE.getApplication();
    }

    /** The app's cache folder. */
    public static String getCacheDir() {
        return app().getCacheDir().getAbsolutePath();
    }

    /** Where partly written files (downloads in progress) go. */
    public static String getTempDir() {
        return dir(new File(app().getCacheDir(), "temp"));
    }

    /** Where finished downloads (update packages) go. */
    public static String getDownloadDir() {
        File base = app().getExternalFilesDir(null);
        return dir(new File(base != null ? base : app().getFilesDir(), "download"));
    }

    private static String dir(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.warn(TAG, "can't create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /** The push client id of this install: its Android id, cut to the MQTT limit of 23. */
    public static String getClientId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "";
        }
        id = "A" + id;
        return id.length() > MAX_CLIENT_ID_LENGTH ? id.substring(0, MAX_CLIENT_ID_LENGTH) : id;
    }

    /** The id of this process. */
    public static int getProId() {
        return android.os.Process.myPid();
    }

    /** A large or extra large screen counts as a tablet. */
    public static boolean isPad() {
        Context context = app();
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** This app's version name. */
    public static String getVersion() {
        return app().getVersionName();
    }

    /** This device, as text. */
    public static String getDeviceInfo() {
        return String.valueOf(SharedObjects.INSTANCE.getDeviceInfo());
    }
}
