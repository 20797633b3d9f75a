/*
 * Logs in with an SMS code through Session instead of direct HTTP calls. initView binds the layout
 * and either triggers a send or resumes a resend countdown; sendSms requests further codes, and
 * commit hands the code to Session.loginWithSMSCode. Results arrive later through the overridden
 * callbacks onSendSmsCodeSuccess, onSendSmsCodeFailed, onLoginSuccess and onLoginFailed.
 * requestContext marks that this screen issued a send, tickTime gates resends, and the commit
 * button stays unclickable from submission until a failure arrives. When studentType is 0, commit
 * first installs a Session interceptor that routes a successful login to AppointmentWebActivity.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.callbacks.LoginCallback;
import com.edu.base.edubase.models.SharedConfig;
import com.edu.base.edubase.views.CommonToast;
import com.edu.eduaccount.Constants;
import com.edu.eduaccount.model.EduAccountLoginResult;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.web.activity.AppointmentWebActivity;

public class UDBSMSLoginActivity extends LiteLoginActivity {
    private static final String TAG = "TLogin:UDBSMSLoginActivity";

    private static final int RESEND_SMS_INTERVAL = 60;

    TextView mobileText;
    EditTextEx2 smscodeEdit;
    Button sendsmsButton;
    Button commitButton;
    CheckBox agreementCheckBox;
    TextView agreementText;

    CountDownTimer countDownTimer;

    TitleBar titleBar;

    /**
     * Seconds left on the resend countdown; 0 means a new code may be requested.
     */
    int tickTime = 0;

    /**
     * Set to the current time in milliseconds whenever this screen asks Session for a code. The
     * send callbacks ignore results while it is still null.
     */
    private String requestContext; // the tag of request

    /**
     * Read from the "AREACODE" int extra with default 0. Only the value 0 makes commit install the
     * login interceptor.
     */
    int studentType = 0;

    TextWatcher smscodeChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setupCommitButtonState();
        }
    };

    // 同意协议Checkbox选择事件
    CompoundButton.OnCheckedChangeListener agreementCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setupCommitButtonState();
        }
    };

    @Override
    protected void initView() {
        // The layout is set before any findViewById call, since every lookup below depends on it.
        this.setContentView(R.layout.student_udb_sms_login_activity);

        studentType = getIntent().getIntExtra("AREACODE", 0);

        mobileText = (TextView) findViewById(R.id.student_sms_login_tv_mobile);
        smscodeEdit = (EditTextEx2) findViewById(R.id.student_sms_login_et_smsmcode);
        sendsmsButton = (Button) findViewById(R.id.student_sms_login_btn_send_sms);
        commitButton = (Button) findViewById(R.id.student_sms_login_btn_commit);
        agreementText = (TextView) findViewById(R.id.student_sms_login_tv_agreement);
        agreementCheckBox = (CheckBox) findViewById(R.id.student_sms_login_cb_agreement);

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreement();
            }
        });
        agreementCheckBox.setOnCheckedChangeListener(agreementCheckedListener);
        // Six-character cap, so the ">= 6" checks below accept exactly six characters.
        smscodeEdit.getEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        smscodeEdit.getEdit().addTextChangedListener(smscodeChangeWatcher);

        mobile = getIntent().getStringExtra("mobile");
        areaCode = getIntent().getStringExtra("saveareacode");

        mobileText.setText(areaCode + mobile);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        // Starts clickable. commit turns this off, and only onLoginFailed turns it back on.
        commitButton.setClickable(true);

        sendsmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupCommitButtonState();
        // Runs after mobile and areaCode are read, since an immediate send uses them.
        judgeToGetSmsCode();
    }

    @Override
    protected native void onDestroy();

    private void judgeToGetSmsCode(){
        // A send recorded 40,200 ms ago gives 60 - 40 = 20, and a 20-second countdown starts. One
        // recorded 61,000 ms ago gives -1, and a code is requested. Under one second elapsed
        // yields exactly 60, which only logs.
        long timespanInSeconds = RESEND_SMS_INTERVAL - (System.currentTimeMillis() - Session.INSTANCE().getGetSmsCodeTime()) / 1000;
        if (timespanInSeconds <= 0) {
            BaseLog.i(TAG, String.format("Sending loginToUDB SMS to %s", areaCode + mobile));
            // Marking requestContext before the send lets onSendSmsCodeSuccess and
            // onSendSmsCodeFailed accept the answer.
            requestContext = String.valueOf(System.currentTimeMillis());
            // Unlike sendSms, this automatic request shows no loading tip first.
            Session.INSTANCE().sendSMSCodeForLoginOrModPwd(areaCode + mobile);
        } else if (timespanInSeconds < RESEND_SMS_INTERVAL) {
            startResendSmsTimer((int) timespanInSeconds);
        } else {
            // something wrong
            BaseLog.i(TAG, "something wrong .");
        }
    }

    private void sendSms() {
        if (tickTime > 0) {
            // While the countdown runs, the request is refused with a toast naming the seconds
            // left.
            CommonToast.showShortToast(String.format(getString(R.string.acquire_sms_count_down), tickTime));
        } else {
            showLoadingTips(R.string.acquire_sms);
            requestContext = String.valueOf(System.currentTimeMillis());
            // The number is sent with its area code prefixed and no separator.
            Session.INSTANCE().sendSMSCodeForLoginOrModPwd(areaCode + mobile);
        }
    }

    private void commit() {
        String smssmcode = smscodeEdit.getEdit().getText().toString().trim();
        // Measured after trimming, so surrounding spaces can fail this check.
        if (smssmcode.length() < 6) {
            CommonToast.showShortToast(R.string.login_tips_smscode_error);
            smscodeEdit.getEdit().requestFocus();
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            CommonToast.showShortToast(R.string.login_tips_agreement);
            return;
        }

        // Blocks a second submission while the login is pending; onLoginFailed re-enables it.
        commitButton.setClickable(false);

        if (studentType == 0) {
            // The interceptor receives the account login result. On success it opens
            // AppointmentWebActivity with mobile, area code and token, passes mobile, area code
            // and the uid as a string to saveVisiterInfo, finishes, and returns true. Any other
            // result, including null, returns false.
            Session.INSTANCE().setUdbLoginInterceptor(new Session.InterceptorUDBLogin() {
                @Override
                public boolean ProcessUDBLoginResult(EduAccountLoginResult udbLoginResult) {
                    if (udbLoginResult != null && udbLoginResult.errCode == Constants.EDUACCOUNT_ERROR_CODE.SUCCESS) {
                        Intent i = new Intent(UDBSMSLoginActivity.this, AppointmentWebActivity.class);
                        i.putExtra("mobile", mobile);
                        i.putExtra("saveareacode", areaCode);
                        i.putExtra("token", udbLoginResult.token);
                        startActivity(i);
                        Session.INSTANCE().saveVisiterInfo(mobile, areaCode, String.valueOf(udbLoginResult.uid));
                        finish();
                        return true;
                    }
                    return false;

                }
            });
        }
        // Called whether or not an interceptor was installed; the outcome comes back later through
        // the login callbacks.
        Session.INSTANCE().loginWithSMSCode(areaCode + mobile, smssmcode);
    }

    private void startResendSmsTimer(int intervalInSeconds) {
        sendsmsButton.setBackgroundResource(R.drawable.login_button_disabled);
        sendsmsButton.setText(String.format(getString(R.string.login_btn_resend), intervalInSeconds));
        // intervalInSeconds * 1000 is int arithmetic. Each tick truncates, so 19,700 ms left shows
        // 19, and onFinish clears tickTime and restores the enabled look.
        countDownTimer = new CountDownTimer(intervalInSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tickTime = (int) (millisUntilFinished / 1000);
                sendsmsButton.setText(String.format(getString(R.string.login_btn_resend), tickTime));
            }

            public void onFinish() {
                tickTime = 0;
                sendsmsButton.setText(R.string.login_btn_resend_no_sec);
                sendsmsButton.setBackgroundResource(R.drawable.login_button_selector);
            }
        };
        countDownTimer.start();
    }

    private void setupCommitButtonState() {
        // Only the background changes. commit repeats both checks because the button can still be
        // pressed.
        boolean enable = agreementCheckBox.isChecked() && smscodeEdit.getEdit().getText().toString().length() >= 6;
        if (!enable) {
            commitButton.setBackgroundResource(R.drawable.login_button_disabled);
        } else {
            commitButton.setBackgroundResource(R.drawable.login_button_selector);
        }
    }
    private void gotoLoginDispatcPage() {
        Intent i = new Intent(UDBSMSLoginActivity.this, LoginDispatchActivity.class);
        i.putExtra("mobile", mobile);
        i.putExtra("saveareacode", areaCode);
        startActivity(i);
        finish();
    }

    @Override
    public void onSendSmsCodeSuccess(int tagId, String data) {
        // A null requestContext means this screen never asked for a code, so the result is not
        // handled here.
        if (requestContext == null) {
            return;
        }

        CommonToast.showShortToast(R.string.send_sms_code_ok);
        // Starts the timer and records the send time, so reopening the screen within 60 seconds
        // resumes the countdown.
        startResendSmsTimer(RESEND_SMS_INTERVAL);
        Session.INSTANCE().setGetSmsCodeTime();
        hideLoadingTips();
    }

    @Override
    public void onSendSmsCodeFailed(int tagId, String error) {
        if (requestContext == null) {
            return;
        }

        CommonToast.showShortToast(R.string.send_sms_code_err);
        // No timer starts on failure, so a new request can be made at once.
        hideLoadingTips();
    }

    @Override
    public void onLoginFailed(LoginCallback.ErrorCategory errorCategory, String errorReason) {
        super.onLoginFailed(errorCategory, errorReason);
        
        // Re-enables the button that commit disabled, after the base class has handled the
        // failure.
        commitButton.setClickable(true);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        // After the base class handles success, the number and area code are saved in SharedConfig
        // under the student-login keys.
        SharedConfig.getInstance().putString("STUDENT_LOGIN_NAME_PREF_KEY", mobile);
        SharedConfig.getInstance().putString("STUDENT_AREA_CODE_PREF_KEY", areaCode);
    }

    @Override
    public void onBackPressed() {
        // Back returns to LoginDispatchActivity with the number and area code as extras.
        gotoLoginDispatcPage();
    }
}
