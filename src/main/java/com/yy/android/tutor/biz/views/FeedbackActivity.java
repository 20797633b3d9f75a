/*
 * Lets the user write feedback and send it. onCreate wires the title bar's left button to close
 * the screen and its right button to sendFeedback. sendFeedback trims the text, refuses empty
 * input with a toast, and otherwise posts it through MiscManager. The reply is observed on the
 * main thread, so the toasts and finish() run on the UI thread.
 */
package com.yy.android.tutor.biz.views;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yy.android.tutor.biz.models.DataReporter;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The app's feedback screen: the text the user writes is sent as a user-feedback report
 * (MiscManager.reportFeedback); the screen closes once it is sent.
 */
public class FeedbackActivity extends BaseActivity {
    private static final String TAG = "TApp:FeedbackActivity";

    private EditText mFeedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);
        TitleBar titleBar = (TitleBar) findViewById(R.id.app_feedback_title_bar);
        titleBar.setTitle(R.string.app_feedback_title);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.app_feedback_send));
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        mFeedbackText = (EditText) findViewById(R.id.app_feedback_text);
    }

    private void sendFeedback() {
        // Trimming first means text of only spaces counts as empty and is not sent; "  hi " is
        // sent as "hi".
        String text = mFeedbackText.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showShortToast(R.string.app_feedback_empty);
            return;
        }
        // Only the length goes to the log, not the text the user wrote.
        Logger.info(TAG, "sendFeedback, length: " + text.length());
        MiscManager.INSTANCE().reportFeedback(DataReporter.newFeedback(text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // Success is the only path that closes the screen.
                        ToastUtils.showShortToast(R.string.app_feedback_sent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the screen stays open with the typed text kept, so the user can
                        // tap send again.
                        Logger.error(TAG, "sendFeedback failed.", throwable);
                        ToastUtils.showShortToast(R.string.app_feedback_failed);
                    }
                });
    }
}
