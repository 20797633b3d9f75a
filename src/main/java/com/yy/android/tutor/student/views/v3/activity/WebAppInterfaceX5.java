/*
 * Bridges calls from page JavaScript to the app. close finishes the hosting activity, myMobile
 * returns DensityUtils.getMobile() to the page, and yuyue forwards a message. yuyue turns a blank
 * message into an empty string before callYuyue wraps it in a command and sends it with the held
 * context.
 */
package com.yy.android.tutor.student.views.v3.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.yy.android.tutor.biz.command.AnonymousJoinTutorCommand;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

public class WebAppInterfaceX5 extends WebJavaScriptX5 {
    private static final String TAG = "TApp:Web:WebAppInterface";

    public WebAppInterfaceX5(Context c) {
        super(c);
    }

    @JavascriptInterface
    public void close() {
        Logger.i(TAG, "close");
        // Only an Activity context can be finished; with any other context the call does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @JavascriptInterface
    public void yuyue(String jsonMsg) {
        Logger.i(TAG, "yuyue:" + jsonMsg);
        // A null or blank message is replaced by an empty string, which callYuyue accepts.
        if (StringUtils.isBlank(jsonMsg)) {
            Logger.d(TAG, "jsonMsg is empty");
            jsonMsg = "";
        }
        callYuyue(jsonMsg);
    }

    @JavascriptInterface
    public String myMobile() {
        Logger.i(TAG, "myMobile");
        return DensityUtils.getMobile();
    }

    /**
     * 预约时间，H5传过来的参数是可以传空字符串进来的
     */
    public void callYuyue(String jsonMsg) {
        try {
            // Not being logged in is signalled by throwing, which the catch below only logs, so
            // the message is dropped.
            if (!Session.INSTANCE().isLogin()) {
                throw new IllegalArgumentException(
                    "not is logged.");
            }
            AnonymousJoinTutorCommand tutorCommand = new AnonymousJoinTutorCommand(
                "");

            // The message travels under the key "msg.yuyue", and an empty string is allowed here.
            tutorCommand.put("msg.yuyue", jsonMsg);
            tutorCommand.send(context);
        } catch (Exception e) {
            // Any failure, including one from send, is logged at debug level only, and the
            // JavaScript caller sees no error.
            Logger.d(TAG, "callYuyue, exception json:" + jsonMsg, e);
        }
    }
}
