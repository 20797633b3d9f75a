/*
 * Hosts a web page inside the V2WebViewFragment base and answers its commands with native screens.
 * After the base view is built, the fragment registers itself with setIPostMsg, so onPostMsg
 * receives each command as a JSON string. onPostMsg decodes it into a SendDataStruct and
 * dispatches on cmd. Most branches reply through onNativeMsg with the same struct and its data set
 * to "0", then start an Activity. The "showReview" branch instead shows mWebStatusView and fetches
 * the lesson asynchronously; requestLessonById hides the view again when the fetch succeeds or
 * fails.
 */
package com.yy.android.tutor.student.views.v3.web.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.views.CommonToast;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.CallPhone;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.FeedbackActivity;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.NetworkCheckActivity;
import com.yy.android.tutor.student.views.ProfileEditorActivity;
import com.yy.android.tutor.student.views.SettingActivity;
import com.yy.android.tutor.student.views.v3.data.ReIdData;
import com.yy.android.tutor.student.views.v3.data.RefreshData;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;
import com.yy.android.tutor.student.views.v3.web.activity.CreateWebViewActivity;
import com.yy.android.tutor.student.views.v3.web.activity.FeedbackWebActivity;
import com.yy.android.tutor.student.views.v3.web.activity.PreviewWebActivity;
import com.yy.android.tutor.student.views.v3.web.base.X5WebStatusView;
import com.yy.android.tutor.student.views.v3.web.v2.IPostMsg;
import com.yy.android.tutor.student.views.v3.web.v2.V2WebViewFragment;
import com.yy.android.tutor.student.views.wrongtitle.WrongTitleActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainWebFragment extends V2WebViewFragment implements IPostMsg{
    private static final String TAG = "MainWebFragment";
    @Override
    public WebView getWebView() {
        return super.getWebView();
    }

    /**
     * Loading overlay looked up in onCreateView, so it is only valid after that call; showloading
     * shows it and both callbacks of requestLessonById hide it.
     */
    X5WebStatusView mWebStatusView;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebStatusView = view.findViewById(R.id.loading);
        // The same overlay is reused for every recording fetch, so its text is set once here
        // rather than per request.
        mWebStatusView.webStatusText.setText("正在努力加载录播...");
        // Every RefreshData posted on the EventBus is turned, on the main thread, into a
        // "userInfoUpgraded" message with cid -1 and data "0" and forwarded to the page through
        // onNativeMsg; bus errors are only logged.
        EventBus.getDefault().registerOnFragment(RefreshData.class, this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshData>() {
                    @Override public void call(RefreshData msg) {
                        SendDataStruct sendDataStruct = new SendDataStruct();
                        sendDataStruct.setCmd("userInfoUpgraded");
                        sendDataStruct.setCid(-1L);
                        sendDataStruct.setData("0");
                        onNativeMsg(TAG, sendDataStruct);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        BaseLog.e(TAG, "RxBus subscribe error", throwable);
                    }
                });

        // Registration happens after super.onCreateView, so commands can only reach onPostMsg once
        // the base view exists.
        setIPostMsg(this);
        return view;
    }
    @Override
    public void onNativeMsg(String tag, SendDataStruct sendDataStruct) {
        super.onNativeMsg(tag, sendDataStruct);
    }

    @Override
    public void onDestroyView() {
        SubscriptionUtils.unsubscribe(mLessonSubscription);
        super.onDestroyView();
    }

    private Subscription mLessonSubscription;


    /**
     * Fetches one lesson and opens the player for it, passing reId through unchanged; startTime is
     * captured before the request so the statistics log covers the whole round trip.
     */
    private void requestLessonById(String lessonId ,final String reId) {
        final long startTime = System.currentTimeMillis();
        AppLogUploadManager.shareInstance().setModuleId("playback", lessonId);
        mLessonSubscription = CourseManager.INSTANCE().getLessonById(lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Lesson>() {
                               @Override
                               public void call(Lesson lesson) {
                                   AppLogUploadManager.shareInstance().setCurrentLessonMoudle("playback");
                                   AppLogUploadManager.shareInstance().generateStaticsLog("playback", "getplaybackinfo", startTime);
                                   mWebStatusView.setVisibility(View.GONE);
                                   // A successful call can still deliver no lesson; that case gets
                                   // the same invalid-record toast as a failed request instead of
                                   // opening the player.
                                   if (lesson == null) {
                                       CommonToast.showShortToast(R.string.invalid_record);
                                   } else {
                                       PlayerActivity.play(getActivity(), new RecordingData(lesson),reId);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // The overlay is hidden on failure too, otherwise it would stay
                                   // over the page after a failed fetch.
                                   mWebStatusView.setVisibility(View.GONE);
                                   CommonToast.showShortToast(R.string.invalid_record);
                                   AppLogUploadManager.shareInstance().generateStaticsLog("playback", "getplaybackinfo", startTime, 0L, 1).setMsg(throwable.getLocalizedMessage());
                               }
                           }
                );
    }

    @Override
    public void onPostMsg(String data) {
        BaseLog.i(TAG, data);
        Gson gson = new Gson();
        // Unknown cmd values match no case, so nothing is started and no reply is sent.
        SendDataStruct sendDataStruct = gson.fromJson(data, SendDataStruct.class);
        switch (sendDataStruct.cmd){
            //显示check 候课页面
            case "showPreview":
                Intent intent = new Intent(getActivity(),PreviewWebActivity.class);
                // The URL must be copied into the Intent before setData("0") overwrites data,
                // which is why this line comes first in each URL-carrying branch.
                intent.putExtra("WEBURL", String.valueOf(sendDataStruct.data));
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(intent);
             break;

            //显示webview页面
            case "createWebview":
                Intent webViewIntent = new Intent(getActivity(),CreateWebViewActivity.class);
                webViewIntent.putExtra("WEBURL", String.valueOf(sendDataStruct.data));
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(webViewIntent);
             break;

            //打电话
            case "callPhoneNumber":
                // The phone number is read from data before the reply replaces it; dialing is
                // delegated to CallPhone.checkAndDialPhone.
                showCallPhoneSureDialog(String.valueOf(sendDataStruct.data));
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
             break;

            case "changeURL":
                // Only logged: no reply and no navigation for this command.
                BaseLog.i(TAG, "changeURL : " + sendDataStruct.data);
             break;

            case "showTeacherEvaluation":
                Intent feedbackIntent = new Intent(getActivity(),FeedbackWebActivity.class);
                feedbackIntent.putExtra("WEBURL", String.valueOf(sendDataStruct.data));
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(feedbackIntent);
             break;

            //直接跳转到录播页
            case "showReview":
                // Here data is itself a JSON string holding lessonId and reId. The reply is sent
                // right after the request starts, before the lesson arrives, so it does not report
                // whether playback opened.
                showloading();
                ReIdData reIdData = gson.fromJson(String.valueOf(sendDataStruct.data), ReIdData.class);
                requestLessonById(reIdData.lessonId, reIdData.reId);
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
             break;

            case "showWrongBook":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(new Intent(getActivity(),WrongTitleActivity.class));
             break;

            case "giveFeedback":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(new Intent(getActivity(),FeedbackActivity.class));
             break;

            case "appSetup":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(new Intent(getActivity(),SettingActivity.class));
             break;

            case "checkNetwork":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                startActivity(new Intent(getActivity(),NetworkCheckActivity.class));
             break;

            case "editInformation":
                sendDataStruct.setData("0");
                onNativeMsg(TAG, sendDataStruct);
                Intent editInformation = new Intent(getActivity(),ProfileEditorActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing ProfileEditorActivity in the task is
                // brought forward and the activities above it are cleared, instead of a second
                // copy being stacked.
                editInformation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(editInformation);
             break;
        }

    }

    private void showCallPhoneSureDialog(final String phoneNum){
        CallPhone.checkAndDialPhone(getActivity(),phoneNum);
    }

    private void showloading(){
       // Posted to the UI thread because the view change must happen there no matter which thread
       // calls this.
       getActivity().runOnUiThread(new Runnable() {
           @Override
           public void run() {
               mWebStatusView.setVisibility(View.VISIBLE);
           }
       });
    }
}
