/*
 * Shares one WeChat API handle, created and registered under WxParam.APP_ID on first use. The pay
 * task sends requests through it, and isAvailable checks the installed WeChat against the pay SDK
 * level.
 */
package com.yy.android.tutor.biz.pay.models;

import android.content.Context;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Tells whether WeChat is installed and new enough to pay. */
public final class WxPayChecker {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WxPayChecker instance;

    private final IWXAPI api;

    private WxPayChecker(Context context) {
        // The application context is used so that the process-wide singleton does not keep the
        // calling activity alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WxParam.APP_ID);
        api.registerApp(WxParam.APP_ID);
    }

    public static WxPayChecker getInstance(Context context) {
        // Only the first call's context is used; later calls ignore theirs.
        if (instance == null) {
            synchronized (WxPayChecker.class) {
                if (instance == null) {
                    instance = new WxPayChecker(context);
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isAvailable() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }
}
