package com.yy.android.tutor.common.views;

import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.models.WebToken;
import com.yy.android.tutor.common.utils.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Gets the token a web page is opened with (sent as {@code Authorization: Bearer <token>}) from the
 * company API for the current session (POST /api/v2/session/token), and hands it to the caller on
 * the main thread.
 */
public final class WebTokenLoader {
    private static final String TAG = "TApp:Web:WebTokenLoader";

    /** Gets the web token, or null when it could not be had (the page then opens without it). */
    public interface TokenCallback {
        void onTokenReceived(String token);
    }

    private WebTokenLoader() {
    }

    public static void requestToken(final TokenCallback callback) {
        Logger.info(TAG, "requestToken");
        UserManager.INSTANCE().getTokenBySession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WebToken>() {
                    @Override
                    public void call(WebToken webToken) {
                        Logger.info(TAG, "requestToken done");
                        callback.onTokenReceived(webToken == null ? null : webToken.token);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.warn(TAG, "requestToken failed", throwable);
                        callback.onTokenReceived(null);
                    }
                });
    }
}
