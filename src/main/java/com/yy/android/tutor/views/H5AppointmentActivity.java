/*
 * Hosts a web page in a browser screen, times and reports each page load through an
 * AppointmentLoadStat, and lets the page's script start a call through yuyue. The load listener is
 * registered before super.onCreate runs. If the first load fails, the page is replaced with a
 * blank document. A non-cancelable confirm dialog then either closes the screen or starts a call
 * with an empty message. Calls go through call(), which opens TeacherAppointmentActivity when no
 * session is logged in and otherwise posts a CallAction on the EventBus.
 */
package com.yy.android.tutor.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.InviteCode;
import com.yy.android.tutor.biz.hiido.AppointmentLoadStat;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.IWebViewClientListener;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.student.R;

public class H5AppointmentActivity extends BrowserActivity {

    static final String TAG = "TApp:Web:H5AppointmentActivity";
    /**
     * Stays true until the first onPageFinished. onReceivedError blanks the page and shows its
     * dialog only while it is true, so errors on later navigations are only reported to stat.
     */
    Boolean firstLoading = true;
    /**
     * One stat instance serves every load: onPageStarted calls start, and the finish or error
     * callbacks report against it.
     */
    AppointmentLoadStat stat = new AppointmentLoadStat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setWebViewClientListener(new IWebViewClientListener() {
            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (stat != null) {
                    stat.start();
                }
                Logger.info(TAG, String.format("start to load page, url:%s", url));
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                if (stat != null) {
                    stat.reportLoad(url);
                }
                if (firstLoading) {
                    firstLoading = false;
                }
                Logger.info(TAG, String.format("finish load page.url:%s", url));
            }


            @Override
            public final void onReceivedError(WebView view, int errorCode, String reason, String failingUrl){
                if (stat != null) {
                    stat.reportLoadResult(errorCode, reason, failingUrl);
                }
                if (firstLoading) {
                    // Replaces the failed page with an empty HTML document that has only a title,
                    // before the dialog opens over it.
                    webView.loadDataWithBaseURL(null, "<html><head><title>示例学堂</title></head></html>", "text/html", "utf-8", null);
                    Logger.error(TAG, String.format("load page failed,errorCode:%s reason:%s", errorCode, reason));
                    AlertDialog.with(H5AppointmentActivity.this)
                            .setType(AlertDialog.DialogType.CONFIRM)
                            .setTitle(R.string.invitation_dialog_title)
                            .setMessage(R.string.invitation_confirm_dialog_text)
                            .setNegativeText(R.string.cancel)
                            .setNegativeListener(new AlertDialog.OnDialogActionListener() {
                                @Override
                                public void onAction(int which)
                                {
                                    H5AppointmentActivity.this.finish();
                                }
                            })
                            .setPositiveText(R.string.accept)
                            .setPositiveListener(new AlertDialog.OnDialogActionListener() {
                                @Override
                                public void onAction(int which)
                                {
                                    // Accepting starts a call with an empty message, the same
                                    // value yuyue passes on when the page sends an empty message.
                                    call("");
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Called from the page's script. A message that StringUtils.isEmpty reports as empty is logged
     * and replaced with an empty string before being passed to call().
     */
    @JavascriptInterface
    public void yuyue(String jsonMsg) {
        if (StringUtils.isEmpty(jsonMsg)) {
            Logger.error(TAG, "jsonMsg is empty");
            jsonMsg = "";
        }
        call(jsonMsg);
    }

    /**
     * Routes the message by session state. With no logged-in session, it is handed to
     * TeacherAppointmentActivity as the "topicMsg" extra. Otherwise it is stored under "msg.yuyue"
     * in an InviteCode with an empty code and posted as a CallAction. Any exception is logged
     * together with the message and not rethrown.
     */
    void call(String jsonMsg)
    {
        try {
            if (!SharedObjects.INSTANCE.getSession().isLogin()) {
                Intent intent = new Intent(H5AppointmentActivity.this,TeacherAppointmentActivity.class);
                intent.putExtra("topicMsg", jsonMsg);
                startActivity(intent);
            } else {
                InviteCode invite = new InviteCode("");
                invite.put("msg.yuyue", jsonMsg);
                EventBus.getInstance().post(new CallAction(invite, null,  H5AppointmentActivity.this));
            }
        } catch (Exception ex) {
            Logger.error(TAG, "error json:" + jsonMsg, ex);
        }
    }
}
