/*
 * First screen of the student login flow: it offers a normal login, which hands over to
 * StudentLoginActivity, and a try path that signs in with an anonymous account. The try path
 * chains several asynchronous steps: doVerifyInvitationCode fetches an anonymous parent Passport
 * and logs the shared session in with it. When onLoginSuccess is then called back, it hides the
 * loading tips and calls getAnonymousAction. That method fetches a UrlForward whose action and
 * alert value choose between a call confirmation, an appointment page and a business-hours
 * warning. Back exits the whole app, and the session is logged out on build, on each resume and
 * before each try.
 */
package com.yy.android.tutor.student.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.InviteCode;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.views.H5AppointmentActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首次登录界面
 */
public class StudentLoginDispatchActivity extends LiteLoginActivity {

    private static final String TAG = "StudentLoginDispatchActivity";

    @Override
    public void onBackPressed() {
        // Back leaves the application through exitApp rather than closing only this screen.
        AppContext.INSTANCE.getApplication().exitApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logging out on each resume drops any session whenever this screen comes back to the
        // front, for example after returning from the login screen.
        AppContext.INSTANCE.getSession().logout("StudentLoginDispatchActivity.onResume");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.student_login_dispatch_activity);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentLoginDispatchActivity.this, StudentLoginActivity.class);
                // This class is passed under PARENT_ACTIVITY_CLASS before this screen finishes;
                // StudentLoginActivity's back handling starts this screen again explicitly.
                intent.putExtra("PARENT_ACTIVITY_CLASS", StudentLoginDispatchActivity.this.getClass());
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.register_by_invite_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "press Anonymous button.");
                // Reports the LOGINPAGE_TRY event with this screen's path, then clears any session
                // so the anonymous login starts from a logged-out state.
                ActionStat.reportAction(StatEvent.LOGINPAGE_TRY.eventId(), "", StudentLoginDispatchActivity.this.getPath(), null);
                AppContext.INSTANCE.getSession().logout("loginDispatchActivity.press.Anonymous.button");
                doVerifyInvitationCode();
            }
        });

        findViewById(R.id.use_invitation_code_text).setOnClickListener(onInvitedClickedListener);

        AppContext.INSTANCE.getSession().logout("loginDispatchActivity.initView");
    }

    /**
     * eventData is forwarded unchanged to the user manager; onLoginSuccess passes an empty string.
     */
    protected void getAnonymousAction(String eventData){
        // Kept because inside the anonymous Action1 classes this refers to the callback, not the
        // activity.
        final StudentLoginDispatchActivity activity = this;
        UserManager.INSTANCE().getAnonymousAction(eventData).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlForward>() {
                    @Override
                    public void call(final UrlForward urlForward) {
                        Logger.info(TAG, "Get anonymous action success, action: " + urlForward);
                        UrlForward.Action action = UrlForward.Action.DEFAULT;
                        try{
                            // An unknown action name, or a null action whose toUpperCase throws,
                            // leaves DEFAULT in place; for example enterCalling becomes
                            // ENTERCALLING.
                            action = UrlForward.Action.valueOf(urlForward.getAction().toUpperCase());
                        }catch(Exception e){}
                        // ctrl may be null, so each branch checks it before reading alert.
                        UrlForward.Ctrl ctrl =  urlForward.createCtrl();
                        switch (action) {
                            case ENTERCALLING:
                                // ENTERCALLING acts only when ctrl.alert is exactly Alert; with a
                                // null ctrl or any other alert nothing is shown.
                                if(ctrl == null || !"Alert".equals(ctrl.alert)) {
                                    break;
                                }
                                AlertDialog.of((Context) activity)
                                        .setType(AlertDialog.DialogType.CONFIRM)
                                        .setTitle(R.string.invitation_dialog_title)
                                        .setMessage(R.string.invitation_confirm_dialog_text)
                                        .setNegativeButton(R.string.cancel).setOnCancelListener(new AlertDialog.OnDialogActionListener() {
                                            @Override
                                            public void onAction(int which) {
                                                // Declining ends the anonymous session that was just
                                                // created.
                                                AppContext.INSTANCE.getSession().logout("Invitation");
                                            }
                                        })
                                        .setPositiveButton(R.string.accept).setOnConfirmListener(new AlertDialog.OnDialogActionListener() {
                                            @Override
                                            public void onAction(int which) {
                                                // Accepting posts a CallAction with an empty
                                                // InviteCode on the event bus, leaving the call to
                                                // whatever handles CallAction.
                                                InviteCode inviteCode = new InviteCode("");
                                                EventBus.getInstance().post(new CallAction(inviteCode, null, StudentLoginDispatchActivity.this));
                                            }
                                        })
                                        .setCancelable(false)
                                        .build()
                                        .show();
                                break;
                            default:
                                // Any other action opens the appointment page, after a confirmation outside business time
                                if(ctrl == null || !"NoneBusinessTime".equals(ctrl.alert)) {
                                    // With no ctrl, or an alert other than NoneBusinessTime, the
                                    // page opens at once through the intent UrlForward builds.
                                    startActivity(urlForward.createIntent(activity, H5AppointmentActivity.class));
                                    break;
                                }
                                // Outside business time the page opens only if the user accepts;
                                // cancelling just closes the dialog and keeps the session logged
                                // in.
                                AlertDialog.of((Context) activity)
                                    .setType(AlertDialog.DialogType.CONFIRM)
                                    .setTitle(R.string.invitation_dialog_title)
                                    .setMessage(R.string.invitation_nonworking_dialog_text)
                                    .setNegativeButton(R.string.cancel)
                                    .setPositiveButton(R.string.accept).setOnConfirmListener(new AlertDialog.OnDialogActionListener() {
                                        @Override
                                        public void onAction(int which) {
                                            startActivity(urlForward.createIntent(activity, H5AppointmentActivity.class));
                                        }
                                    })
                                    .setCancelable(false)
                                    .build()
                                    .show();
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The session stays logged in on this failure; an ApiHttpError shows its
                        // hint on passwordText and any other error shows server_error.
                        Logger.error(TAG, "Get anonymous action failed.", e);
                        if (e instanceof ApiHttpError) {
                            ApiHttpError apiError = (ApiHttpError) e;
                            passwordText.setError(apiError.getErrorHint());
                        } else {
                            passwordText.setError(R.string.server_error);
                        }
                        hideLoadingTips();
                    }
                });
    }

    /**
     * Shows load_page loading tips, which onLoginSuccess or the error handler below hide. The
     * anonymous parent passport is requested with an empty invite code, and on success the session
     * logs in with the passport's login name and password; the flow continues in onLoginSuccess,
     * not here.
     */
    private void doVerifyInvitationCode() {
        showLoadingTips(R.string.load_page);
        final StudentLoginDispatchActivity activity = this;
        AppContext.INSTANCE.getUserManager().getAnonymousParentPassportByInvite(
                "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Passport>() {
                    @Override
                    public void call(Passport passport) {
                        Logger.info(TAG, String.format("Get anonymous account success, username: %s", passport.getLoginName()));
                        AppContext.INSTANCE.getSession().login(passport.getLoginName(), null, passport.getPassword());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, "Get anonymous account failed.", e);
                        // Same error display as getAnonymousAction: the API hint when available,
                        // otherwise server_error, followed by hiding the loading tips.
                        if (e instanceof ApiHttpError) {
                            ApiHttpError apiError = (ApiHttpError) e;
                            activity.passwordText.setError(apiError.getErrorHint());
                        } else {
                            activity.passwordText.setError(R.string.server_error);
                        }
                        activity.hideLoadingTips();
                    }
                });
    }

    @Override
    public void onLoginSuccess() {
        hideLoadingTips();
        // The follow-up action is requested only after login succeeds, with empty event data.
        getAnonymousAction("");
    }

    @Override
    public void onLoginFailed(int reason, String msg){
        // The incoming reason and message are dropped; this override reports every failure as
        // FAILED with the invitation_login_failed text.
        super.onLoginFailed(CourseCallbacks.LoginErrorCode.FAILED, getString(R.string.invitation_login_failed));
    }

    @Override
    public void onLoginStepChanged(CourseCallbacks.LoginStep lastStep){
        // Passes the step straight to the base class's shared step handler.
        onLoginStepChangedImpl(lastStep);
    }
}
