/*
 * Entry screen of the student login: the user types an 11-digit mobile number, the server is asked
 * whether any account uses it, and the flow goes on to an SMS login page when one does or to the
 * SMS registration page when none does. A text watcher enables the Next button once the field
 * holds 11 characters, and checkTutorServiceState validates the number, shows a cancellable
 * loading tip and chains to sendSms. The inherited cancelLogin flag is shared by the loading
 * dialog and every async callback, so results that arrive after the user cancels are dropped.
 * Registration returns through onActivityResult, which can start a delayed login with the returned
 * credentials.
 */
package com.yy.android.tutor.student.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.views.InvitationActivity;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.List;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginDispatchActivity extends LiteLoginActivity {

    /** tag */
    private static final String TAG = "TLogin:LoginDispatchActivity";
    /* 注册成功后是否已经发起登录操作 */
    private boolean registerSuccessAndLogin = false;

    /**
     * Wraps the mobile EditText; every read, filter and listener goes through getEdit().
     */
    private EditTextEx2 mobileEditTextEx2;
    private Button nextButton;

    /**
     * 手机号改变
     */
    private TextWatcher mobileTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String mobile = s.toString();
            // The field is capped at 11 by the LengthFilter set in initView, so Next is enabled
            // only at exactly 11 characters; e.g. 10 digits keeps it disabled. The watcher also
            // runs when initView or onActivityResult sets the text in code.
            if (mobile.length() >= 11) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

    };

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK result with data fills in the number. Auto-login also needs the login name and
        // password hash extras to be non-empty.
        if (resultCode == RESULT_OK && data != null) {
            String mobile = data.getStringExtra("mobile");
            String loginName = data.getStringExtra("passport");
            String passwordSha1 = data.getStringExtra("passwordSha1");
            // Setting the text fires mobileTextWatcher, so a returned 11-digit number enables
            // Next.
            mobileEditTextEx2.getEdit().setText(mobile);
            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(passwordSha1)) {
                // The login is posted on the inherited mHandler to run 500 ms later rather than at
                // once; inside, the flag is set before the loading tip and the Session login call.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerSuccessAndLogin = true;
                        showLoadingTips(R.string.register_tips_register_and_logging);
                        Session.INSTANCE().login(loginName, null, passwordSha1);
                    }
                }, 500);
            }
        }
        // The superclass is called after the fields are filled, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the invitation flow is waiting to be reopened, leaving needs confirmation: the
        // dialog is built non-cancelable, and its right button quits the invitation flow and this
        // screen.
        if (InvitationActivity.shouldReopenInvitationActivity()) {
            new DialogBuilder(this).setCancelable(false).setMessage(R.string.invitation_activity_backkey_cancel)
                    .setRightButton(R.string.invitation_activity_backkey_confirm, new DialogBuilder.OnActionListener() {
                        @Override
                        public void onAction(final int dialogid) {
                            InvitationActivity.quit();
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }
    
    @Override
    public void onLoginFailed(final CourseCallbacks.LoginError errorCode, final String errorMsg) {
        // Adds nothing to the superclass handling.
        super.onLoginFailed(errorCode, errorMsg);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.student_login_dispatch_activity);

        // Next only starts the server check; the number is validated there, not in the watcher.
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                checkTutorServiceState();
            }
        });
        SharedConfig config = SharedConfig.INSTANCE();
        // Read under LoginActivity's key, or empty when nothing is stored, and used to prefill the
        // field.
        final String loginName = config.getString(LoginActivity.STUDENT_LOGIN_NAME_PREF_KEY, "");

        mobileEditTextEx2 = (EditTextEx2) findViewById(R.id.user_mobile);
        // The filter and listener are added before the stored name is set, so a value longer than
        // 11 characters is cut and the watcher sets the Next state for the prefilled text.
        mobileEditTextEx2.getEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        mobileEditTextEx2.getEdit().addTextChangedListener(mobileTextWatcher);
        mobileEditTextEx2.getEdit().setText(loginName);

        View registerView = findViewById(R.id.go_to_register);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passing null opens registration with no number; the result comes back to
                // onActivityResult under request code 0.
                gotoSmsRegisterPage(null);
            }
        });

        final View otherLoginBtn = findViewById(R.id.login_other_button);
        
        // Only the value 1 shows the other-login button; any other value hides it and drops its
        // listener.
        final int otherLogin = MiscManager.INSTANCE().getBizConfigs().getOtherLogin();
        if (otherLogin == 1) {
        	otherLoginBtn.setVisibility(View.VISIBLE);
        	otherLoginBtn.setOnClickListener(new View.OnClickListener() {
        	    @Override
        	    public void onClick(final View v) {
        	        final Intent intent = new Intent(LoginDispatchActivity.this, LoginActivity.class);
        	        // Tells the opened login screen which activity class started it; this screen
        	        // then finishes.
        	        intent.putExtra("liteloginactivity_parent_activity_class", LoginDispatchActivity.this.getClass());
        	        startActivity(intent);
        	        finish();
        	    }
        	});
        } else {
        	otherLoginBtn.setVisibility(View.GONE);
        	otherLoginBtn.setOnClickListener(null);
        }


        findViewById(R.id.use_invitation_code_text).setOnClickListener(onInvitedClickedListener);

        // Any existing session is logged out each time the view is built, before the invitation
        // check.
        Session.INSTANCE().logout("LoginDispatchActivity.initView");
        // Replays a tap on the invitation link so the invitation flow reopens without user action.
        if (InvitationActivity.shouldReopenInvitationActivity()) {
            onInvitedClickedListener.onClick(findViewById(R.id.use_invitation_code_text));
        }

        logoSwitch();
    }

    private void checkTutorServiceState() {
        String mobileStr = mobileEditTextEx2.getEdit().getText().toString();
        // Accepts exactly 11 digits starting with 1; e.g. 12345678901 passes, while 22345678901
        // and 1234567890 fail with a toast and send no request.
        if (!Pattern.matches("^1[\\d]{10}$", mobileStr)) {
            ToastUtils.showLongToast(R.string.wrong_mobile);
            return;
        } else {
            // Reset before each check so an earlier cancel does not suppress this one; cancelling
            // the loading tip sets it again.
            cancelLogin = false;
            showLoadingTips(R.string.checking, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    cancelLogin = true;
                }
            });
        }

        final String mobile = mobileEditTextEx2.getEdit().getText().toString();
        UserManager.INSTANCE().getUsersByMobile(mobile).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<?>>() {
                    @Override
                    public void call(final List<?> userMobileModels) {
                        if (!cancelLogin) {
                            // A non-empty list means an account exists, so an SMS login code is
                            // sent and the loading tip stays up until sendSms finishes. An empty
                            // list sends the user to registration with the number filled in.
                            if (!userMobileModels.isEmpty()) {
                                sendSms(mobile);
                            } else {
                                ToastUtils.showLongToast(R.string.register_new_user);
                                gotoSmsRegisterPage(mobile);
                                hideLoadingTips();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        // Errors after a cancel are ignored as well, since the user has already
                        // closed the tip.
                        if (!cancelLogin) {
                            Logger.error(TAG, "Check service state failed!", error);
                            hideLoadingTips();
                            ToastUtils.showLongToast(R.string.server_error);
                        }
                    }
                });
    }

    /**
     * 发送登录验证码
     * 
     * @param mobile
     *            手机号
     */
    private void sendSms(final String mobile) {
        // Called only from checkTutorServiceState, with a number that passed the regex. On success
        // the tip closes and the SMS login page opens; on failure the toast text comes from the
        // ApiHttpError hint.
        UserManager.INSTANCE().sendSmsLoginCode(mobile).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(final Object loginModel) {
                        if (!cancelLogin) {
                            hideLoadingTips();
                            gotoSmsLoginPage(mobile);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        if (!cancelLogin) {
                            hideLoadingTips();
                            ToastUtils.showLongToast(((ApiHttpError) error).getErrorHint());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes to the field only while logged out and the field is empty, e.g. when no
        // stored login name was found to prefill.
        if (!Session.INSTANCE().isLoginedIn()) {
            final String mobile = mobileEditTextEx2.getEdit().getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                mobileEditTextEx2.getEdit().requestFocus();
            }
        }
    }

    final void gotoSmsLoginPage(final String mobile) {
        Intent intent = new Intent(this, SmsLoginActivity.class);
        // The register flag is true for any non-empty mobile; numbers from sendSms have passed the
        // regex, so it is true on that path.
        intent.putExtra(SmsLoginActivity.INTENT_EXTRA_KEY_ISREGISTER, !TextUtils.isEmpty(mobile));
        intent.putExtra(SmsLoginActivity.INTENT_EXTRA_KEY_MOBILE, mobile);
        startActivity(intent);
    }

    private void gotoSmsRegisterPage(final String mobile) {
        Intent intent = new Intent(this, SmsRegisterActivity.class);
        intent.putExtra(SmsRegisterActivity.INTENT_EXTRA_KEY_MOBILE, mobile);
        // onActivityResult does not check request code 0; it acts on any OK result that has data.
        startActivityForResult(intent, 0);
    }

    /**
     * Standalone form of the failure callback in sendSms: it drops the result after a cancel,
     * otherwise hides the tip and shows the ApiHttpError hint.
     */
    static final class SendSmsFailureAction implements Action1 {
        private LoginDispatchActivity activity;

        SendSmsFailureAction(LoginDispatchActivity activity) {
            super();
            this.activity = activity;
        }

        public void call(final Object obj) {
            Throwable throwable = (Throwable) obj;
            if (!activity.cancelLogin) {
                activity.hideLoadingTips();
                ToastUtils.showLongToast(((ApiHttpError) throwable).getErrorHint());
            }
        }
    }

    /**
     * Standalone form of the success callback in sendSms, holding the number to pass to the SMS
     * login page.
     */
    static final class SendSmsSuccessAction implements Action1 {
        private LoginDispatchActivity activity;
        private String mobile;

        SendSmsSuccessAction(LoginDispatchActivity activity, String mobile) {
            super();
            this.activity = activity;
            this.mobile = mobile;
        }

        public final void call(Object obj) {
            if (!activity.cancelLogin) {
                activity.hideLoadingTips();
                activity.gotoSmsLoginPage(mobile);
            }
        }
    }
}
