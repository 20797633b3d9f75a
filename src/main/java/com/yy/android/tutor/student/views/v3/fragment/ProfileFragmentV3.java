/*
 * Profile-centre page bridge. postMsg parses the page's JSON and opens the wrong-question book,
 * feedback, settings or the profile editor, each time first echoing the struct back with data "0"
 * through onNativeMsg. Unknown commands are logged with the raw message. A RefreshData event on
 * the EventBus makes the page reload through onRefresh. That subscription lasts from onCreate to
 * onDestroy, spanning the whole fragment rather than just its view.
 */
package com.yy.android.tutor.student.views.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.views.FeedbackActivity;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.student.views.ProfileEditorActivity;
import com.yy.android.tutor.student.views.SettingActivity;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.RefreshData;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.wrongtitle.WrongTitleActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * ProfileFragmentV3 当前的个人中心的fragment
 */
public class ProfileFragmentV3 extends WebViewFragmentV3 {
    private static final String TAG = "ProfileFragmentV3";
    /**
     * Fragment-scoped refresh subscription, unlike the view-scoped one in the course-table
     * fragment.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscription = EventBus
                .getInstance()
                .toObservable(RefreshData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshData -> {
                    onRefresh();
                }, throwable -> Logger.error(TAG, "RxBus subscribe error", throwable));

    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so refresh events stop together with the fragment.
        SubscriptionUtils.unsubscribe(subscription);
        super.onDestroy();
    }

    @JavascriptInterface//手机端的响应函数
    @Override
    public void postMsg(final String result) {
        super.postMsg(result);
        Logger.info(TAG, result);
        // cmd must be present, because switching on a null String throws NullPointerException.
        SendDataStruct data = new Gson().fromJson(result, SendDataStruct.class);

        switch (data.cmd) {
            case H5Uri.ShowWrongBook://跳转到 错题本
                data.setData("0");
                onNativeMsg(TAG, data);
                startActivity(new Intent(getActivity(), WrongTitleActivity.class));
                break;
            case H5Uri.GiveFeedback://跳转到 意见反馈
                data.setData("0");
                onNativeMsg(TAG, data);
                // This is the biz FeedbackActivity imported above, not the v3 activity used for
                // teacher evaluation.
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case H5Uri.AppSetup://跳转到 设置界面
                data.setData("0");
                onNativeMsg(TAG, data);

                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case H5Uri.EditInformation://编辑资料
                data.setData("0");
                onNativeMsg(TAG, data);
                Intent intent = new Intent(getActivity(), ProfileEditorActivity.class);
                // CLEAR_TOP: an editor already in the task is brought forward and the activities
                // above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                Logger.info(TAG, "h5 post messge is error : result = " + result);
                break;
        }
    }
}
