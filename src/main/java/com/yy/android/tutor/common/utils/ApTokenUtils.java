package com.yy.android.tutor.common.utils;

import android.content.Context;
import android.content.Intent;

import com.yy.android.tutor.biz.models.UserService;
import com.yy.android.tutor.biz.models.WebToken;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The token the class media log in with, got from the API server for the current session
 * (POST /api/v2/session/token). It can be fetched ahead ({@link #prepareToken()}, e.g. while a class
 * screen opens); a token fetched ahead is used once. Also holds the dimension resources of the
 * action bar layout (LayoutHelper).
 */
public final class ApTokenUtils {

    private static final String TAG = "TApp:ApTokenUtils";

    /** The widest a stacked action bar tab may be. */
    public static final int STACKED_TAB_MAX_WIDTH_DIMEN = android.support.v7.appcompat.R.dimen.abc_action_bar_stacked_tab_max_width;
    /** The highest a stacked action bar may be. */
    public static final int MAX_HEIGHT_DIMEN = android.support.v7.appcompat.R.dimen.abc_action_bar_stacked_max_height;

    private static String sPreparedToken;

    private ApTokenUtils() {
    }

    /**
     * The token for joining channel {@code sid}: the one fetched ahead if there is one, else a new
     * one from the API server. Each subscription asks again, so retry() fetches again.
     */
    public static Observable<String> getToken(final long sid) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String prepared = takePreparedToken();
                if (prepared != null) {
                    Logger.info(TAG, "getToken, use prepared token, sid: " + sid);
                    return Observable.just(prepared);
                }
                Logger.info(TAG, "getToken, request token, sid: " + sid);
                return requestToken();
            }
        });
    }

    /** Fetches a token ahead in the background; a failure is only logged. */
    public static void prepareToken() {
        requestToken().subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String token) {
                synchronized (ApTokenUtils.class) {
                    sPreparedToken = token;
                }
                Logger.info(TAG, "prepareToken done");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.warn(TAG, "prepareToken failed", throwable);
            }
        });
    }

    /** Starts the (class) activity and fetches its media token meanwhile. */
    public static void startActivityWithToken(Context context, Intent intent) {
        prepareToken();
        context.startActivity(intent);
    }

    private static synchronized String takePreparedToken() {
        String token = sPreparedToken;
        sPreparedToken = null;
        return token;
    }

    private static Observable<String> requestToken() {
        return UserService.getTokenBySession().map(new Func1<WebToken, String>() {
            @Override
            public String call(WebToken webToken) {
                if (webToken == null || webToken.token == null || webToken.token.isEmpty()) {
                    throw new IllegalStateException("empty token");
                }
                return webToken.token;
            }
        });
    }
}
