package com.yy.android.tutor.common.views;

import android.app.Activity;
import android.content.Context;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.models.UrlForward;
import com.edu.base.edubase.utils.DefGSon;
import com.yy.android.tutor.biz.action.BizAction;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.info.AccountInfo;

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
        BaseLog.i(TAG, "createActivity:" + msg);
        try {
            UrlForward forward = DefGSon.gson.fromJson(msg, UrlForward.class);
            if(forward != null) {
                Class<?> cls = Class.forName(forward.getCls());
                UrlForwardLauncher.launch(context, forward, cls);
            }
        } catch(Throwable e) {
            BaseLog.e(TAG, "createActivity failure:", e);
        }
    }

    @android.webkit.JavascriptInterface
    public void yuyue(String jsonMsg) {
        BaseLog.i(TAG, "yuyue:" + jsonMsg);
        if (StringUtils.isBlank(jsonMsg)) {
            BaseLog.e(TAG, "jsonMsg is empty");
            jsonMsg = "";
        }
        callYuyue(jsonMsg);
    }

    @android.webkit.JavascriptInterface
    public String myMobile() {
        BaseLog.i(TAG, "myMobile");
        return AccountInfo.getMobile();
    }

    public void callYuyue(String jsonMsg) {
        try {
            if (!Session.INSTANCE().isLogin()) throw new IllegalArgumentException("not is logged.");

            BizAction yuyue = new BizAction("");
            yuyue.put("msg.yuyue", jsonMsg);
            yuyue.send(context);
        } catch (Exception e) {
            BaseLog.e(TAG, "callYuyue, exception json:" + jsonMsg, e);
        }
    }

}
