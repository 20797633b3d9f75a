/*
 * Lesson-preview page bridge that keeps lesson-entry state current. CanEnterLesson is updated once
 * at view creation and again each time the CountdownTimer fires, until onDestroyView stops the
 * timer. postMsg handles closePreview and toClassroom, echoing data "0" back. For toClassroom it
 * joins the lesson last held by CanEnterLesson, then finishes the activity.
 */
package com.yy.android.tutor.student.views.v3.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.CanEnterLesson;
import com.yy.android.tutor.biz.models.LessonStateCheck;
import com.yy.android.tutor.common.utils.CountdownTimer;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;

public class PreviewFragmentV3 extends WebViewFragmentV3 {
    private static final String TAG = "PreviewFragmentV3";
    /**
     * 30 * 1000 = 30000, passed as the second timer argument next to 1000L.
     */
    private static final int TIME_TO_CHECK = 30 * 1000;
    private CanEnterLesson canEnterLesson = new CanEnterLesson();
    //更新课堂状态
    private CountdownTimer timer = new CountdownTimer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first update runs at once rather than waiting for the timer.
        updateAsync();
        timer.setOnTimeoutListener(this::updateAsync);
        timer.start(1000L, TIME_TO_CHECK);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 处理h5的信息，关闭预览或进入课堂
     *
     * @param result h5发送的JSON消息
     */
    @JavascriptInterface
    @Override
    public void postMsg(final String result) {
        super.postMsg(result);
        Log.i(TAG, result);
        SendDataStruct data = new Gson().fromJson(result, SendDataStruct.class);

        switch (data.cmd) {
            case H5Uri.ClosePreview:// 关闭预览
                data.setData("0");
                onNativeMsg(TAG, data);
                getActivity().finish();
                break;
            case H5Uri.ToClassroom:// 进入课堂
                data.setData("0");
                onNativeMsg(TAG, data);
                // Joins with whatever lesson the latest update stored, and is called before finish
                // so joinClass still gets the host activity.
                goCanEnterLesson();
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 进入课堂
     */
    private void goCanEnterLesson() {
        LessonStateCheck.joinClass(getActivity(), canEnterLesson.getLesson());
    }

    private void updateAsync() {
        canEnterLesson.update(null);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the start in onCreateView so periodic updates end with the view.
        if (timer != null) {
            timer.stop();
        }
        super.onDestroyView();
    }
}
