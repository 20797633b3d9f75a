/*
 * Bridges the course-table web page to native screens. The page calls postMsg with a JSON command,
 * which is parsed into SendDataStruct and dispatched on cmd to an activity, the dialer, or a
 * recorded-lesson lookup. For most commands the payload is read first, then replaced by "0" and
 * echoed back via onNativeMsg. A RefreshData event on the EventBus triggers onRefresh while the
 * view exists. Recorded lessons are fetched by id through CourseManager with the loading overlay
 * shown, then either played or reported as invalid.
 */
package com.yy.android.tutor.student.views.v3.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.ProfileEditorActivity;
import com.yy.android.tutor.student.views.SettingActivity;
import com.yy.android.tutor.student.views.v3.activity.FeedbackActivity;
import com.yy.android.tutor.student.views.v3.activity.PreviewActivity;
import com.yy.android.tutor.student.views.v3.activity.WebStatusViewX5;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.RefreshData;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.wrongtitle.WrongTitleActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CourseTableFragmentV3 extends WebViewFragmentV3 {
    private static final String TAG = "CourseTableFragmentV3";
    /**
     * Loading overlay from the inherited layout; shown while a recorded lesson is fetched and
     * hidden by either request callback.
     */
    WebStatusViewX5 mWebStatusView;
    private Subscription mRefreshSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, because the overlay lives in the view it inflates.
        mWebStatusView = (WebStatusViewX5) view.findViewById(R.id.loading);
        mWebStatusView.webStatusText.setText("正在努力加载录播...");
        // Subscribes once per view creation and delivers on the main thread; errors in the stream
        // are only logged.
        mRefreshSubscription = EventBus
                .getInstance()
                .toObservable(RefreshData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshData -> {
                    onRefresh();
                }, throwable -> Logger.error(TAG, "RxBus subscribe error", throwable));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Released before super so refresh events stop together with the view; it pairs with the
        // subscribe in onCreateView.
        SubscriptionUtils.unsubscribe(mRefreshSubscription);
        super.onDestroyView();
    }

    /**
     * 处理h5的信息 ，可以根据发送信息，跳转到对应的（课程表）native活动
     *
     * @param result h5发送的JSON消息
     */
    @JavascriptInterface
    @Override
    public void postMsg(final String result) {
        super.postMsg(result);
        Logger.info(TAG, result);
        // A JSON number in data arrives from Gson as a Double, so an id 42 becomes "42.0" after
        // String.valueOf, and a missing data becomes "null".
        SendDataStruct data = new Gson().fromJson(result, SendDataStruct.class);

        // cmd must be present, because switching on a null String throws NullPointerException;
        // unknown commands get no reply.
        switch (data.cmd) {
            case H5Uri.ShowPreview://预览课堂
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                // The URL is read before setData("0") overwrites the payload; swapping these steps
                // would pass "0" as the URL.
                intent.putExtra("WEBURL", String.valueOf(data.data));
                data.setData("0");
                onNativeMsg(TAG, data);
                startActivity(intent);
                break;
            case H5Uri.CallPhoneNumber://拨打电话
                // For example, data "12345" opens the dialer on tel:12345; the reply is sent
                // whether or not dialing succeeded.
                showCallPhoneSureDialog(String.valueOf(data.data));
                data.setData("0");
                onNativeMsg(TAG, data);
                break;
            case H5Uri.ChangeURL://更新环境
                // Only logged; no reply goes back for this command.
                Logger.info(TAG, "changeURL : " + data.data);
                break;
            case H5Uri.ShowTeacherEvaluation://老师评价
                Intent intentFeedBack = new Intent(getActivity(), FeedbackActivity.class);
                intentFeedBack.putExtra("WEBURL", String.valueOf(data.data));
                data.setData("0");

                onNativeMsg(TAG, data);
                startActivity(intentFeedBack);
                break;
            case H5Uri.ShowReview://显示录播课堂
                // The overlay is shown before the request starts, and the request's callbacks hide
                // it again.
                showloading();
                requestLessonById(String.valueOf(data.data));
                data.setData("0");

                onNativeMsg(TAG, data);
                break;
            case H5Uri.ShowWrongBook://跳转到 错题本
                data.setData("0");

                onNativeMsg(TAG, data);
                startActivity(new Intent(getActivity(), WrongTitleActivity.class));
                break;
            case H5Uri.GiveFeedback://跳转到 意见反馈
                data.setData("0");

                onNativeMsg(TAG, data);
                startActivity(new Intent(getActivity(), com.yy.android.tutor.biz.views.FeedbackActivity.class));
                break;
            case H5Uri.AppSetup://跳转到 设置界面
                data.setData("0");

                onNativeMsg(TAG, data);
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case H5Uri.EditInformation://编辑资料
                data.setData("0");

                onNativeMsg(TAG, data);
                Intent intentEditor = new Intent(getActivity(), ProfileEditorActivity.class);
                // CLEAR_TOP: if an editor is already in the task, the activities above it are
                // closed and that editor is brought forward.
                intentEditor.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentEditor);
                break;
            default:
                break;
        }
    }

    /**
     * 打开拨号界面，由用户确认拨打电话
     */
    private void showCallPhoneSureDialog(String phone) {
        // Failures from startActivity, such as no app handling ACTION_DIAL, are logged and shown
        // as a toast instead of escaping into the bridge call.
        try {
            // Uri.fromParts encodes the number as the scheme-specific part, so characters such as
            // '#' are escaped rather than cutting the URI.
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            getActivity().startActivity(dial);
        } catch (Throwable t) {
            Logger.error(TAG, "call phone failed, phoneNumber: " + phone, t);
            ToastUtils.makeToast(R.string.telephone_to_failed, Toast.LENGTH_SHORT);
        }
    }

    private void showloading() {
        // postMsg may run off the main thread, so the visibility change is posted to the UI
        // thread.
        getActivity().runOnUiThread(() -> mWebStatusView.setVisibility(View.VISIBLE));
    }

    private void requestLessonById(String lessonId) {
        // Bound to this fragment's lifecycle via SubscriptionUtils and observed on the main
        // thread, so both callbacks can change the overlay and start the player.
        SubscriptionUtils.bindToLifecycle(CourseManager.INSTANCE().getLessonById(lessonId), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson lesson) {
                        mWebStatusView.setVisibility(View.GONE);
                        // A null lesson is handled like an error: overlay hidden, invalid-record
                        // toast.
                        if (lesson == null) {
                            ToastUtils.showShortToast(R.string.invalid_record);
                        } else {
                            PlayerActivity.play(getActivity(), new RecordingData(lesson));
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // Errors also hide the overlay and show the same toast.
                        mWebStatusView.setVisibility(View.GONE);
                        ToastUtils.showShortToast(R.string.invalid_record);
                    }
                });
    }

    /**
     * Delegates unchanged to the inherited handler, which receives the struct with data already
     * set to "0".
     */
    @Override
    public void onNativeMsg(final String type, final SendDataStruct datastruct) {
        super.onNativeMsg(type, datastruct);
    }

    @Override
    public WebView getWebView() {
        return super.getWebView();
    }
}
