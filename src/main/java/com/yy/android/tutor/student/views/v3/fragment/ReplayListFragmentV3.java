/*
 * Recorded-lesson list page bridge. postMsg parses the page's JSON and either opens the
 * teacher-evaluation page with the URL in data or looks up a recorded lesson by the id in data.
 * Both commands echo the struct back with data "0" through onNativeMsg; anything else is logged.
 * The lookup shows the loading overlay and fetches through CourseManager, bound to the fragment's
 * lifecycle. It then hides the overlay and either starts PlayerActivity or shows an invalid-record
 * toast.
 */
package com.yy.android.tutor.student.views.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.activity.FeedbackActivity;
import com.yy.android.tutor.student.views.v3.activity.WebStatusViewX5;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReplayListFragmentV3 extends WebViewFragmentV3 {
    private static final String TAG = "ReplayListFragmentV3";
    WebStatusViewX5 mWebStatusView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, which inflates the layout holding R.id.loading.
        mWebStatusView = (WebStatusViewX5) view.findViewById(R.id.loading);
        mWebStatusView.webStatusText.setText("正在努力加载录播...");
        return view;
    }

    /**
     * 处理h5的信息 ，可以根据发送信息，跳转到对应的native活动
     *
     * @param result h5发送的JSON消息
     */
    @JavascriptInterface
    @Override
    public void postMsg(final String result) {
        super.postMsg(result);
        Logger.info(TAG, result);
        // A numeric data value becomes a Double in Gson, so id 42 is passed on as "42.0", and a
        // missing data becomes "null".
        SendDataStruct data = new Gson().fromJson(result, SendDataStruct.class);

        switch (data.cmd) {
            case H5Uri.ShowTeacherEvaluation://老师评价
                Intent intentFeedBack = new Intent(getActivity(), FeedbackActivity.class);
                // The URL is read before setData("0") replaces the payload.
                intentFeedBack.putExtra("WEBURL", String.valueOf(data.data));
                data.setData("0");
                onNativeMsg(TAG, data);
                startActivity(intentFeedBack);
                break;
            case H5Uri.ShowReview://显示录播课堂

                // The overlay is shown before the request so that its callbacks can hide it.
                showloading();
                requestLessonById(String.valueOf(data.data));
                data.setData("0");
                onNativeMsg(TAG, data);
                break;
            default:
                Logger.info(TAG, "h5 post messge is error : result = " + result);
                break;
        }
    }


    private void showloading() {
        // postMsg may be called off the main thread, so the change is posted to the UI thread.
        getActivity().runOnUiThread(() -> mWebStatusView.setVisibility(View.VISIBLE));
    }

    private void requestLessonById(String lessonId) {
        // Observed on the main thread so the callbacks can change the overlay and start the
        // player; the subscription is tied to this fragment's lifecycle.
        SubscriptionUtils.bindToLifecycle(CourseManager.INSTANCE().getLessonById(lessonId), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson lesson) {
                        mWebStatusView.setVisibility(View.GONE);
                        // The overlay is already hidden at this point, so a null lesson only adds
                        // the toast.
                        if (lesson == null) {
                            ToastUtils.showShortToast(R.string.invalid_record);
                        } else {
                            PlayerActivity.play(getActivity(), new RecordingData(lesson));
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // Errors hide the overlay too and show the same invalid-record toast as a
                        // null lesson.
                        mWebStatusView.setVisibility(View.GONE);
                        ToastUtils.showShortToast(R.string.invalid_record);
                    }
                });
    }
}
