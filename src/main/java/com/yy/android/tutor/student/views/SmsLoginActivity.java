/*
 * Signs a student in with the mobile number passed in the intent and a 6-character SMS code. A
 * text watcher and a checkbox listener restyle the commit button as the user types and ticks the
 * agreement box. commit() validates the input, asks UserManager for a passport, stores the number
 * in SharedConfig and hands the login name and password to Session.login. A 60-second
 * CountDownTimer gates resends; it shares its state through the tickTime and countDownTimer
 * fields. The timer starts after a successful send, or on entry when isregister is true, and is
 * cancelled on back, on destroy and in the overridden onLoginSuccess hook.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.biz.views.UserAgreementActivity;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 使用动态短信验证码来登陆的页面
 */
public class SmsLoginActivity extends LiteLoginActivity {

    private static final String TAG = "TLogin:" + SmsLoginActivity.class.getSimpleName();

    /** Extra: true when the number has an account and its login code has just been sent. */
    public static final String INTENT_EXTRA_KEY_ISREGISTER = "isregister";
    /** Extra: the mobile number to sign in with. */
    public static final String INTENT_EXTRA_KEY_MOBILE = "mobile";

    /**
     * SharedConfig key under which the mobile number is stored once a passport has been obtained.
     */
    private static final String STUDENT_LOGIN_NAME_PREF_KEY = "STUDENT_LOGIN_NAME_PREF_KEY";
    /**
     * Resend wait in seconds; the timer multiplies it by 1000 to get 60,000 ms.
     */
    private static final int RESEND_SMS_INTERVAL = 60;

    /** 本次登录用到的手机号码 */
    String mobile;
    TitleBar titleBar;
    TextView mobileText;
    EditTextEx2 smscodeEdit;
    Button commitButton;
    Button sendsmsButton;

    CheckBox agreementCheckBox;
    TextView agreementText;

    /**
     * Only afterTextChanged does work; it fires on every edit, including text cut short by the
     * 6-character filter.
     */
    TextWatcher smscodeChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            setupCommitButtonState();
        }
    };

    CompoundButton.OnCheckedChangeListener agreementCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkbox, boolean value) {
            setupCommitButtonState();
        }
    };
    
    /**
     * Whole seconds left before another code may be requested; 0 means sending is allowed. onTick
     * sets it and onFinish resets it.
     */
    int tickTime = 0;
    /**
     * The most recently started timer; it stays null until the first start, hence the null checks
     * before cancel.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_sms_login_activity);
        mobile = getIntent().getStringExtra(INTENT_EXTRA_KEY_MOBILE);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new BackClickListener(this));
        mobileText = (TextView) findViewById(R.id.sms_login_tv_mobile);
        mobileText.setText(mobile);

        smscodeEdit = (EditTextEx2) findViewById(R.id.sms_login_et_smscode);
        // The filter caps input at 6 characters, and commit() rejects fewer than 6 after trimming.
        // So the code must be exactly 6 characters, and "12345 " trims to 5 and is refused.
        smscodeEdit.getEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        smscodeEdit.getEdit().addTextChangedListener(smscodeChangeWatcher);
        commitButton = (Button) findViewById(R.id.sms_login_btn_commit);
        commitButton.setOnClickListener(new CommitClickListener(this));
        sendsmsButton = (Button) findViewById(R.id.sms_login_btn_send_sms);
        sendsmsButton.setOnClickListener(new SendSmsClickListener(this));

        agreementCheckBox = (CheckBox) findViewById(R.id.sms_login_cb_agreement);
        agreementCheckBox.setOnCheckedChangeListener(agreementCheckedListener);
        agreementText = (TextView) findViewById(R.id.sms_login_tv_agreement);
        agreementText.setOnClickListener(new AgreementClickListener(this));
        // Called once here so the button starts with the disabled look before any input.
        setupCommitButtonState();

        // The dispatch screen has just sent the code to a known number: the resend waits.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_KEY_ISREGISTER, false)) {
            startResendSmsTimer();
        }
        smscodeEdit.getEdit().requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Cancels the timer, then calls finish() directly instead of super.onBackPressed().
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    final void sendSms() {
        // Example: with 42 seconds left, the toast formats 42 into acquire_sms_count_down and no
        // request is made.
        if (tickTime > 0) {
            ToastUtils.showShortToast(
                    String.format(getString(R.string.acquire_sms_count_down), tickTime));
            return;
        }
        showLoadingTips(R.string.acquire_sms);
        // Raw Action1s, so the success value arrives as an Object and is ignored. On error the
        // loading tips are hidden and no timer starts, so the user can retry at once.
        SubscriptionUtils.bindToActivity(UserManager.INSTANCE().getStudentVerificationCode(mobile), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {

                    @Override
                    public void call(Object t) {
                        ToastUtils.showShortToast(R.string.send_sms_code_ok);
                        startResendSmsTimer();
                        hideLoadingTips();
                    }
                }, new Action1() {

                    @Override
                    public void call(Object t) {
                        ToastUtils.showShortToast(R.string.send_sms_code_err);
                        hideLoadingTips();
                    }
                });
    }

    final void commit() {
        final String code = smscodeEdit.getEdit().getText().toString().trim();
        if (code.length() < 6) { //smscode合法性校验
            ToastUtils.showShortToast(R.string.login_tips_smscode_error);
            smscodeEdit.getEdit().requestFocus();
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showShortToast(R.string.login_tips_agreement);
            return;
        }
        // The second argument is passed as null and the SMS code as the third; both callbacks run
        // on the main thread.
        SubscriptionUtils.bindToActivity(UserManager.INSTANCE().getStudentPassport(mobile, null, code), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Passport>() {

                    @Override
                    public void call(Passport passport) {
                        // The number is saved before Session.login is called, so it is stored even
                        // if that login later fails.
                        SharedConfig.INSTANCE().putString(STUDENT_LOGIN_NAME_PREF_KEY, mobile);
                        Session.INSTANCE().login(passport.getLoginName(),
                                null, passport.getPassword());
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable err) {
                        Logger.d(TAG, String.format(
                                "Get student passport failed, mobile: %s", mobile), err);
                        // An ApiHttpError shows the server's own hint; any other failure shows the
                        // generic server_error text.
                        if (err instanceof ApiHttpError) {
                            ToastUtils.showShortToast(((ApiHttpError)err).getErrorHint());
                        } else {
                            ToastUtils.showShortToast(R.string.server_error);
                        }
                    }
                });
    }

    private void startResendSmsTimer() {
        sendsmsButton.setBackgroundResource(R.drawable.login_button_disabled);
        // The label is set to 60 right away because the timer's first tick only comes after it
        // starts.
        sendsmsButton.setText(String.format(getString(R.string.login_btn_resend), RESEND_SMS_INTERVAL));
        countDownTimer = new CountDownTimer(RESEND_SMS_INTERVAL * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; for example, 41,800 ms left gives tickTime 41.
                tickTime = (int)(millisUntilFinished / 1000);
                sendsmsButton.setText(
                        String.format(getString(R.string.login_btn_resend), tickTime));
            }
            //计时完毕时触发
            public void onFinish() {
                // Resetting tickTime to 0 is what lets sendSms() send again.
                tickTime = 0;
                sendsmsButton.setText(R.string.login_btn_resend_no_sec);
                sendsmsButton.setBackgroundResource(R.drawable.login_button_selector);
            }
        };
        countDownTimer.start();
    }

    final void showAgreement() {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra(UserAgreementActivity.TYPE, AgreementManager.SOFT_TYPE);
        intent.putExtra("web_setting_tag", false);
        // This agreement screen is always opened in portrait.
        intent.putExtra(UserAgreementActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivity(intent);
    }

    /**
     * Only the look changes (a 6-character code and the agreement ticked); commit() still checks
     * both and tells what is missing.
     */
    private void setupCommitButtonState() {
        // The code is trimmed, so spaces don't count toward the 6 characters.
        boolean ready = smscodeEdit.getEdit().getText().toString().trim().length() >= 6
                && agreementCheckBox.isChecked();
        commitButton.setBackgroundResource(ready ? R.drawable.login_button_selector : R.drawable.login_button_disabled);
    }

    @Override
    public void onLoginSuccess() {
        // The timer is stopped before the inherited success handling runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onLoginSuccess();
    }

    static final class CommitClickListener implements View.OnClickListener {
        private SmsLoginActivity activity;
        CommitClickListener(SmsLoginActivity activity) { this.activity = activity; }

        @Override
        public final void onClick(final View v) {
            activity.commit();
        }
    }

    static final class AgreementClickListener implements View.OnClickListener {
        private SmsLoginActivity activity;
        AgreementClickListener(SmsLoginActivity activity) { this.activity = activity; }

        @Override
        public final void onClick(final View view) {
            activity.showAgreement();
        }
    }

    static final class SendSmsClickListener implements View.OnClickListener {
        private SmsLoginActivity activity;
        SendSmsClickListener(SmsLoginActivity activity) { this.activity = activity; }
        @Override
        public final void onClick(final View v) {
            activity.sendSms();
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private SmsLoginActivity activity;
        BackClickListener(SmsLoginActivity activity) { this.activity = activity; }
        /**
         * The title bar's back button goes through onBackPressed, so it shares the timer
         * cancellation.
         */
        public final void onClick(final View v) {
            activity.onBackPressed();
        }
    }
}
