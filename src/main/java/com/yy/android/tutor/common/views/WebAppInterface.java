/*
 * JavaScript bridge methods a WebView page can call: closing the host activity, starting a class
 * named in a JSON forward through UrlForwardLauncher, sending a yuyue message, and reading the
 * account mobile. Each entry logs its call. createActivity and callYuyue catch and log failures
 * instead of throwing back into the page.
 */
package com.yy.android.tutor.common.views;

import android.app.Activity;
import android.content.Context;

import com.yy.android.tutor.biz.command.AnonymousJoinTutorCommand;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.common.info.AccountInfo;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

/**
 * APP和浏览器的交互
 */
public class WebAppInterface extends WebJavaScript {
    private static final String TAG = "TApp:Web:WebAppInterface";

    public WebAppInterface(Context context) {
        super(context);
    }

    @android.webkit.JavascriptInterface
    public void close() {
        //close now
        if(context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    @android.webkit.JavascriptInterface
    public void createActivity(String msg) {
        Logger.i(TAG, "createActivity:" + msg);
        try {
            // The message is parsed as UrlForward JSON and its cls string is loaded with
            // Class.forName; a null parse result is skipped, and parse or lookup errors end in the
            // log.
            UrlForward forward = JsonUtils.gson.fromJson(msg, UrlForward.class);
            if(forward != null) {
                Class<?> cls = Class.forName(forward.getCls());
                UrlForwardLauncher.launch(context, forward, cls);
            }
        } catch(Throwable e) {
            Logger.e(TAG, "createActivity failure:", e);
        }
    }

    @android.webkit.JavascriptInterface
    public void yuyue(String jsonMsg) {
        Logger.i(TAG, "yuyue:" + jsonMsg);
        if (StringUtils.isBlank(jsonMsg)) {
            Logger.e(TAG, "jsonMsg is empty");
            // A null or blank message is replaced by an empty string before sending.
            jsonMsg = "";
        }
        callYuyue(jsonMsg);
    }

    @android.webkit.JavascriptInterface
    public String myMobile() {
        Logger.i(TAG, "myMobile");
        return AccountInfo.getMobile();
    }

    public void callYuyue(String jsonMsg) {
        try {
            // Without a logged-in session the thrown exception goes straight to the catch, so
            // nothing is sent.
            if (!Session.INSTANCE().isLogin()) throw new IllegalArgumentException("not is logged.");

            AnonymousJoinTutorCommand yuyue = new AnonymousJoinTutorCommand("");
            yuyue.put("msg.yuyue", jsonMsg);
            yuyue.send(context);
        } catch (Exception e) {
            Logger.e(TAG, "callYuyue, exception json:" + jsonMsg, e);
        }
    }

}
