/*
 * Logs in an anonymous parent account without an invitation code, then posts a call carrying the
 * message it was started with. H5AppointmentActivity starts it with a "topicMsg" extra when no
 * session is logged in. The message is kept in a field because onLoginSuccess needs it after the
 * asynchronous passport request and login. The posted InviteCode has an empty code and holds the
 * message under "msg.yuyue", the same shape H5AppointmentActivity posts for a logged-in session.
 */
package com.yy.android.tutor.views;

import android.os.Bundle;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.InviteCode;
import com.yy.android.tutor.biz.models.ApiError;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.views.BaseLoginActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TeacherAppointmentActivity extends BaseLoginActivity {

    static final String TAG = "AppWeb:TeacherAppointmentActivity";
    String topicMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; it is then stored and later put into the InviteCode as
        // null.
        topicMsg = getIntent().getStringExtra("topicMsg");
        showLoadingTips(R.string.invitation_code_verify_tips);
        login(topicMsg);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        InviteCode invite = new InviteCode("");
        invite.put("msg.yuyue", topicMsg);
        EventBus.getInstance().post(new CallAction(invite, null,  this));
    }

    @Override
    public void onLoginFailed(final int resultCode, final String reason) {
        // Only hides the tips; resultCode and reason are ignored and no message is shown.
        hideLoadingTips();
    }

    /**
     * Requests a passport with an empty invite code, then logs the session in with its name and
     * password on the main thread.
     */
    private void login(String topicMsg) {
        final TeacherAppointmentActivity activity = this;
        SharedObjects.INSTANCE.getUserManager().getAnonymousParentPassportByInvite("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Passport>() {
                    @Override
                    public void call(final Passport passport) {
                        Logger.debug(TAG,
                                String.format("Get anonymous account success, username: %s",
                                        passport.getLoginName()));

                        SharedObjects.INSTANCE.getSession().login(
                                passport.getLoginName(),
                                null,
                                passport.getPassword());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(final Throwable throwable) {
                        Logger.error(TAG, "Get anonymous account failed.", throwable);
                        // Tips are hidden before the error is examined, so every failure path
                        // clears them.
                        hideLoadingTips();
                        if (throwable instanceof ApiHttpError) {
                            ApiHttpError err = (ApiHttpError) throwable;
                            // Only a NotWorkingTime error shows a dialog. Any other failure only
                            // hides the tips.
                            if(err.getErrorCode() == ApiError.NotWorkingTime.getCode()) {
                                // Non-cancelable dialog with the non-working-time text, built on
                                // the activity captured above.
                                AlertDialog.with(activity)
                                        .setType(AlertDialog.DialogType.CONFIRM)
                                        .setTitle(R.string.invitation_dialog_title)
                                        .setMessage(R.string.invitation_nonworking_dialog_text)
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        }
                    }
                });
    }
}
