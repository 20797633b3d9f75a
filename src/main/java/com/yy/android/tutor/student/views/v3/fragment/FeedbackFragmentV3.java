/*
 * Teacher-evaluation page bridge. postMsg reacts only to closeTeacherEvaluation: it echoes the
 * struct back with data "0" through onNativeMsg before finishing the host activity, and ignores
 * every other command.
 */
package com.yy.android.tutor.student.views.v3.fragment;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;

/**
 * 不同的Fragment 不同的Native
 * jsBridge接口名字 一致
 *
 */
public class FeedbackFragmentV3 extends WebViewFragmentV3 {
    private static final String TAG = "FeedbackFragmentV3";

    /**
     * 处理h5的信息，收到关闭老师评价时结束当前页面
     *
     * @param result h5发送的JSON消息
     */
    @JavascriptInterface
    @Override
    public void postMsg(final String result) {
        super.postMsg(result);
        Log.i(TAG, result);
        SendDataStruct data = new Gson().fromJson(result, SendDataStruct.class);
        // equals is called on cmd, so a message without cmd throws NullPointerException.
        if (data.cmd.equals(H5Uri.CloseTeacherEvaluation)) {
            data.setData("0");
            onNativeMsg(TAG, data);
            getActivity().finish();
        }
    }
}
