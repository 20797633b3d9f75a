/*
 * Lets a user enter an invitation code and, from it, either starts a call or opens the appointment
 * web page. The Next button logs out any current session, asks the user manager for an anonymous
 * parent passport for the code, and logs the session in with it. Once onLoginSuccess runs, the
 * code is sent to getAnonymousAction, whose UrlForward reply chooses the next step. A static flag,
 * set on creation and cleared by quit(), lets login screens know whether to reopen this page. The
 * last code that led to a call is saved in shared preferences and prefilled on the next visit.
 */
package com.yy.android.tutor.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.action.InviteCode;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.UrlForward;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.views.BaseLoginActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.EditTextEx;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 邀请码准入页面
 */
public class InvitationActivity extends BaseLoginActivity {

    private static final String TAG = "InvitationActivity";
    /**
     * Preference key for the last code that reached the call path. It is written only in the
     * ENTERCALLING branch and read in onCreate to prefill the field.
     */
    private static final String INVITE_CODE_PREF_KEY = "invite_code_pref_key";

    /**
     * Intent EXTRA参数，用于标识按返回键返回哪个页面
     */
    public static final String PARENT_ACTIVITY_CLASS = "PARENT_ACTIVITY_CLASS";

    /**
     * True from the opening of this page until the user gives the invitation up (back here, or
     * quit() from the login screen): a login screen shown meanwhile (after a trial call) opens it
     * again.
     */
    private static boolean sInvitationOpened = false;

    public static boolean shouldReopenInvitationActivity() {
        return sInvitationOpened;
    }

    /** Gives the invitation up: the login screens no longer reopen this page. */
    public static void quit() {
        sInvitationOpened = false;
    }
    /**
     * Code input. getAnonymousAction and the login callbacks read its current text rather than a
     * saved copy, so an edit made while a request runs changes the code used later.
     */
    EditTextEx codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_activity);
        // Set on every creation. Only quit() clears it, and onBackPressed calls quit().
        sInvitationOpened = true;

        final InvitationActivity activity = this;
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.onBackPressed();
            }
        });
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the attempt, logs out the current session, then starts verification. The
                // logout happens before the new anonymous passport is requested.
                ActionStat.reportAction(StatEvent.LOGINPAGE_INVINVITATION.eventId(), "exec", activity.getPath(), null);
                SharedObjects.INSTANCE.getSession().logout("invitationActivity press next_button");
                verifyInvitationCode();
            }
        });

        codeEdit = findViewById(R.id.invitation_code_edit);
        // Same button as next_button above. The watcher enables it only while the field holds at
        // least one character; for example, a prefilled code of length 4 enables it and an empty
        // field disables it.
        final Button button = findViewById(R.id.next_button);
        codeEdit.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                button.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Null when no code has been saved, which leaves the field empty. setText on the EditText
        // runs the watcher, so a saved code also enables the button.
        final String inviteCode = SharedObjects.INSTANCE.getSharedPref()
                .getString(INVITE_CODE_PREF_KEY, null);
        codeEdit.getEdit().setText(inviteCode);
    }

    @Override
    public void onBackPressed() {
        // Clears the flag first so login screens stop reopening this page. It then starts the
        // class passed in the PARENT_ACTIVITY_CLASS extra and finishes this one, instead of using
        // the default back behaviour.
        quit();
        Class parentClass = (Class) getIntent().getSerializableExtra(PARENT_ACTIVITY_CLASS);
        Intent intent = new Intent(this, parentClass);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Asks the user manager what the logged-in anonymous account should do for the code, and
     * handles the UrlForward reply on the main thread. The success and error callbacks are
     * attached together in one subscribe call.
     */
    protected void getAnonymousAction(final String ivtCode) {
        Observable<UrlForward> obs = UserManager.INSTANCE().getAnonymousAction(ivtCode);
        final InvitationActivity activity = this;
        Action1 success = new Action1<UrlForward>(){
            @Override
            public final void call(final UrlForward urlForward){
                Logger.debug(TAG, "Get anonymous action success, action: " + urlForward);
                // DEFAULT is kept when the action name is null or, after upper-casing, matches no
                // constant. For example, "enterCalling" becomes ENTERCALLING, while "foo" makes
                // valueOf throw and leaves DEFAULT.
                UrlForward.Action action = UrlForward.Action.DEFAULT;
                try {
                    action = UrlForward.Action.valueOf(urlForward.getAction().toUpperCase());
                }catch (Exception ex){}
                final UrlForward.Ctrl ctrl = urlForward.createCtrl();
                switch (action) {
                    case ENTERCALLING:
                        // Uses the field's current text, not the ivtCode argument.
                        String code = codeEdit.getEdit().getText().toString();
                        // With an "Alert" control, the call waits for the user's answer: Cancel
                        // logs the session out, and Accept posts the call and saves the code. The
                        // break below skips the direct path.
                        if ( ctrl != null && "Alert".equals(ctrl.alert)) {
                            AlertDialog.with(InvitationActivity.this)
                                    .setType(AlertDialog.DialogType.CONFIRM)
                                    .setTitle(R.string.invitation_dialog_title)
                                    .setMessage(R.string.invitation_confirm_dialog_text)
                                    .setNegativeText(R.string.cancel)
                                    .setNegativeListener(new AlertDialog.OnDialogActionListener() {
                                        @Override
                                        public void onAction(int which) {
                                            SharedObjects.INSTANCE.getSession().logout("Invitation");
                                        }
                                    })
                                    .setPositiveText(R.string.accept)
                                    .setPositiveListener(new AlertDialog.OnDialogActionListener() {
                                        @Override
                                        public void onAction(int which) {
                                            InviteCode invite = new InviteCode(code);
                                            EventBus.getInstance().post(new CallAction(invite, null, InvitationActivity.this));

                                            SharedObjects.INSTANCE.getSharedPref().edit()
                                                    .putString(INVITE_CODE_PREF_KEY, code)
                                                    .apply();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                        }
                        // No alert: post the call at once and remember the code for the next
                        // visit.
                        InviteCode invite = new InviteCode(code);
                        EventBus.getInstance().post(new CallAction(invite, null,  InvitationActivity.this));

                        SharedObjects.INSTANCE.getSharedPref().edit()
                                .putString(INVITE_CODE_PREF_KEY, code)
                                .apply();
                        break;
                    // Every action other than ENTERCALLING, including DEFAULT, leads to
                    // H5AppointmentActivity with an intent built from the reply.
                    default:
                        // A "NoneBusinessTime" control puts a non-working-time confirm dialog
                        // first. Only Accept has a listener, and it opens the web page.
                        if (ctrl != null && "NoneBusinessTime".equals(ctrl.alert)) {
                            AlertDialog.with(InvitationActivity.this)
                                    .setType(AlertDialog.DialogType.CONFIRM)
                                    .setTitle(R.string.invitation_dialog_title)
                                    .setMessage(R.string.invitation_nonworking_dialog_text)
                                    .setNegativeText(R.string.cancel)
                                    .setPositiveText(R.string.accept)
                                    .setPositiveListener(new AlertDialog.OnDialogActionListener() {
                                        @Override
                                        public void onAction(int which) {
                                            startActivity(urlForward.createIntent(InvitationActivity.this, H5AppointmentActivity.class));
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                        }
                        startActivity(urlForward.createIntent(InvitationActivity.this, H5AppointmentActivity.class));
                        break;
                }
            }
        };
        // An ApiHttpError shows its own hint on the field, and any other failure shows the generic
        // server error. Loading tips are hidden in both cases.
        Action1 error = new Action1<Throwable>() {
            @Override
            public final void call(final Throwable throwable){
                Logger.error(TAG, "Get anonymous action failed.", throwable);
                if (throwable instanceof ApiHttpError) {
                    ApiHttpError err = (ApiHttpError) throwable;
                    activity.codeEdit.setError(err.getErrorHint());
                } else {
                    activity.codeEdit.setError(R.string.server_error);
                }
                hideLoadingTips();
            }
        };
        // Callbacks run on the main thread because both of them update views or start activities.
        obs.observeOn(AndroidSchedulers.mainThread()).subscribe(success, error);
    }

    /**
     * 请求验证邀请码
     */
    private void verifyInvitationCode() {
        // Loading tips shown here stay up until onLoginSuccess, onLoginFailed or the passport
        // error callback hides them.
        showLoadingTips(R.string.invitation_code_verify_tips);

        final InvitationActivity activity = this;
        SharedObjects.INSTANCE.getUserManager().getAnonymousParentPassportByInvite(
                codeEdit.getEdit().getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Passport>() {
                    @Override
                    public void call(final Passport passport) {
                        Logger.debug(TAG,
                                String.format("Get anonymous account success, username: %s",
                                        passport.getLoginName()));

                        // Only starts the login with the passport's name and password and a null
                        // second argument. This callback neither hides the tips nor fetches the
                        // action.
                        SharedObjects.INSTANCE.getSession().login(
                                passport.getLoginName(),
                                null,
                                passport.getPassword());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(final Throwable throwable) {
                        Logger.error(TAG, "Get anonymous account failed.", throwable);
                        if (throwable instanceof ApiHttpError) {
                            ApiHttpError err = (ApiHttpError) throwable;
                            activity.codeEdit.setError(err.getErrorHint());
                        } else {
                            activity.codeEdit.setError(R.string.server_error);
                        }
                        hideLoadingTips();
                    }
                });
    }

    @Override
    public void onLoginSuccess() {
        // Tips are hidden before the action request starts, so that request runs without them. The
        // action is then fetched for the code currently in the field.
        super.onLoginSuccess();
        hideLoadingTips();
        // 获取游客action，给出提示并决定下一步
        getAnonymousAction(codeEdit.getEdit().getText().toString());
    }

    @Override
    public void onLoginFailed(final int resultCode, final String reason) {
        // 登陆失败，提示错误
        codeEdit.setError(R.string.invitation_login_failed);
        hideLoadingTips();
    }
}
