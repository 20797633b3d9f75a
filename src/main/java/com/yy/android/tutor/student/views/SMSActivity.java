/*
 * Drives an SMS verification screen for a phone number passed in by Intent. initViews binds the
 * views and wires the listeners, then either asks for a code at once or resumes a resend
 * countdown, depending on when Session last recorded a send. The code field and the agreement box
 * both feed setupCommitButtonState, and commit checks the same two conditions again before handing
 * the code to commitSMSCode. sendSms and commitSMSCode do nothing here, so subclasses such as
 * SMSRegActivity supply the requests. tickTime, set by the countdown, is the shared state that
 * tells those subclasses whether a resend is still blocked.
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

import android.content.pm.ActivityInfo;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.biz.views.UserAgreementActivity;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

/**
 * 登录短信验证页面
 *
 */

public class SMSActivity extends LiteLoginActivity {

    protected String TAG = "";
    /**
     * Whole seconds left on the resend countdown. It stays 0 when no countdown runs, and
     * subclasses test that value before sending again.
     */
    int tickTime = 0;
    TextView mobileText;
    EditTextEx2 smscodeEdit;
    Button sendsmsButton;
    Button commitButton;
    CheckBox agreementCheckBox;
    TextView agreementText;
    TextView birthdayView;

    CountDownTimer countDownTimer;

    TitleBar titleBar;

    /** The number the code goes to, and its area code, from the "mobile" and "saveareacode" extras. */
    String mobile;
    String areaCode;

    /**
     * Re-evaluates the commit button after every edit, so typing the sixth character switches its
     * look at once.
     */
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

    /**
     * Leaves for LoginDispatchActivity under the same "mobile" and "saveareacode" extra keys that
     * initViews reads, so the number survives the round trip. Subclasses override this to change
     * what back does.
     */
    protected void gotoLoginDispatcPage() {
        Intent i = new Intent(SMSActivity.this, LoginDispatchActivity.class);
        i.putExtra("mobile", mobile);
        i.putExtra("saveareacode", areaCode);
        startActivity(i);
        finish();
    }

    protected void initViews() {
        mobileText = (TextView) findViewById(R.id.student_sms_login_tv_mobile);
        smscodeEdit = (EditTextEx2) findViewById(R.id.student_sms_login_et_smsmcode);
        sendsmsButton = (Button) findViewById(R.id.student_sms_login_btn_send_sms);
        commitButton = (Button) findViewById(R.id.student_sms_login_btn_commit);
        agreementCheckBox = (CheckBox) findViewById(R.id.student_sms_login_cb_agreement);
        agreementText = (TextView) findViewById(R.id.student_sms_login_tv_agreement);

        // With the six-character cap, the ">= 6" tests in setupCommitButtonState and commit amount
        // to exactly six characters.
        smscodeEdit.getEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        smscodeEdit.getEdit().addTextChangedListener(smscodeChangeWatcher);
        agreementCheckBox.setOnCheckedChangeListener(agreementCheckedListener);

        // mobile and areaCode are inherited fields. They must be set before judgeToGetSmsCode runs
        // below, since sending uses them.
        mobile = getIntent().getStringExtra("mobile");
        areaCode = getIntent().getStringExtra("saveareacode");
        // Area code and number are shown concatenated with no separator.
        mobileText.setText(areaCode + mobile);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionStat.reportClick("login", "SMSLogin");
                commit();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreement();
            }
        });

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

        // The button look and the send decision run last, after every view and both extras are in
        // place.
        setupCommitButtonState();
        judgeToGetSmsCode();
    }

    /**
     * Empty hook here; a subclass performs the actual request.
     */
    protected void sendSms(){

    }

    /**
     * Only the background drawable changes and the click listener stays attached either way, which
     * is why commit repeats both checks.
     */
    private void setupCommitButtonState() {
        boolean enable = agreementCheckBox.isChecked() && smscodeEdit.getEdit().getText().toString().length() >= 6;
        if (!enable) {
            commitButton.setBackgroundResource(R.drawable.login_button_disabled);
        } else {
            commitButton.setBackgroundResource(R.drawable.login_button_selector);
        }
    }

    private void judgeToGetSmsCode() {
        // Seconds still to wait in the 60-second resend window, with integer division truncating
        // the elapsed milliseconds. A send recorded 25,400 ms ago gives 60 - 25 = 35, so a
        // 35-second countdown starts. One recorded 70,000 ms ago gives -10, and a new code is
        // requested. Under one second elapsed gives exactly 60, and a recorded time ahead of the
        // clock gives more than 60; both reach the log-only branch.
        long timespanInSeconds = 60 - (System.currentTimeMillis() - Session.INSTANCE().getGetSmsCodeTime()) / 1000;
        if (timespanInSeconds <= 0) {
            Logger.info(TAG, String.format("Sending login SMS to %s", areaCode + mobile));
            sendSms();
        } else if (timespanInSeconds < 60) {
            startResendSmsTimer((int) timespanInSeconds);
        } else {
            // something wrong
            Logger.info(TAG, "something wrong .");
        }
    }

    protected void startResendSmsTimer(int intervalInSeconds) {
        sendsmsButton.setBackgroundResource(R.drawable.login_button_disabled);
        sendsmsButton.setText(String.format(getString(R.string.login_btn_resend), intervalInSeconds));
        // intervalInSeconds * 1000 is int arithmetic. onTick fires on a one-second interval, and
        // onFinish clears tickTime and restores the enabled look.
        countDownTimer = new CountDownTimer(intervalInSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Truncates to whole seconds, so 34,600 ms left shows as 34.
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

    private void commit() {
        // The trimmed text is measured, so surrounding spaces can make a six-character entry fail
        // this check.
        String smsCode = smscodeEdit.getEdit().getText().toString().trim();
        if (smsCode.length() < 6) {
            showTipsDialog(R.string.login_tips_smscode_error);
            smscodeEdit.getEdit().requestFocus();
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showTipsDialog(R.string.login_tips_agreement);
            return;
        }
        commitSMSCode(smsCode);
    }

    protected void commitSMSCode(String smsCode){

    }

    /** The software agreement the check box agrees to. */
    void showAgreement() {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra(UserAgreementActivity.TYPE, AgreementManager.SOFT_TYPE);
        intent.putExtra("web_setting_tag", false);
        intent.putExtra(UserAgreementActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivity(intent);
    }

    /** A message in a dialog that its one button closes. */
    void showTipsDialog(String tips) {
        DialogBuilder.create(this).dismissOnEvent().setMessage(tips).setMainTextRes(R.string.closed).show();
    }

    void showTipsDialog(int tipsId) {
        showTipsDialog(getString(tipsId));
    }

    /**
     * Back goes through gotoLoginDispatcPage, so an override of that method also changes what back
     * does.
     */
    @Override
    public void onBackPressed() {
        gotoLoginDispatcPage();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
