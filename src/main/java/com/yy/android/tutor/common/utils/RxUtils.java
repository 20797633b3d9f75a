package com.yy.android.tutor.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.LoadingDialog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

/** Rx helpers of the screens: lifecycle binding, ending, a loading dialog while a request runs. */
public final class RxUtils {

    private static final String TAG = "TApp:RxUtils";

    /** The page of the account web site where a forgotten password is reset. */
    private static final String FORGOT_PASSWORD_PATH = "/p/pwd/fgt/m/index.do";

    private RxUtils() {
    }

    public static void unsubscribe(Subscription subscription) {
        SubscriptionUtils.unsubscribe(subscription);
    }

    /** See {@link SubscriptionUtils#bindLifecycle(Observable, Object)}. */
    public static <T> Observable<T> bindLifecycle(Observable<T> source, Object owner) {
        return SubscriptionUtils.bindLifecycle(source, owner);
    }

    /**
     * {@code source} bound to {@code activity}, showing a loading dialog over it from subscription
     * until the source ends or is unsubscribed.
     */
    public static <T> Observable<T> withLoading(Observable<T> source, Activity activity) {
        final LoadingDialog dialog = new LoadingDialog(activity, "");
        Action0 hide = new Action0() {
            @Override
            public void call() {
                dialog.hideDelayed(0);
            }
        };
        return bindLifecycle(source, activity)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog.showLoading();
                    }
                })
                .doOnTerminate(hide)
                .doOnUnsubscribe(hide);
    }

    /** Opens the reset-password page of the web site named in the server settings. */
    public static void openForgotPasswordPage(Activity activity) {
        if (activity == null) {
            return;
        }
        String url = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl() + FORGOT_PASSWORD_PATH;
        Logger.info(TAG, "openForgotPasswordPage " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
