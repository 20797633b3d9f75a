package com.yy.android.tutor.biz.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.command.FirstViewTutorCommand;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.H5UdbBanDialogActivity;
import com.yy.android.tutor.common.views.controls.EditTextEx;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.views.InvitationActivity;

/**
 * Base of the sign-in screens: builds the screen in initView, keeps the user and password fields
 * and the login button, shows the sign-in steps, and once signed in has the BizModel open the main
 * screen (FirstViewTutorCommand) from the screen on top.
 */
public class LiteLoginActivity extends BaseLoginActivity {

    private static final String TAG = "TLogin:LiteLoginActivity";
    /** Taps on the logo that open the testing console (not in production builds). */
    private static final int LOGO_TAPS = 5;

    public EditTextEx userIdText;
    public EditTextEx passwordText;
    protected Button loginButton;
    /** Set when the user cancels a loading tip; the screens' callbacks then do nothing. */
    public boolean cancelLogin = false;

    private int logoTaps = 0;

    /** Opens the invitation-code page, which returns here on back. */
    protected View.OnClickListener onInvitedClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LiteLoginActivity.this, InvitationActivity.class);
            intent.putExtra(InvitationActivity.PARENT_ACTIVITY_CLASS, LiteLoginActivity.this.getClass());
            startActivity(intent);
            finish();
        }
    };

    /** Enables the login button only while both fields hold text. */
    protected TextWatcher emptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (loginButton != null && userIdText != null && passwordText != null) {
                loginButton.setEnabled(userIdText.getEdit().getText().length() > 0
                        && passwordText.getEdit().getText().length() > 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /** Sets the screen's layout and views. */
    protected void initView() {
    }

    /** Tapping the logo (R.id.login_logo) LOGO_TAPS times opens the testing console. */
    protected void logoSwitch() {
        View logo = findViewById(R.id.login_logo);
        if (logo == null) {
            return;
        }
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (++logoTaps >= LOGO_TAPS) {
                    logoTaps = 0;
                    TestingHelper.startTestingConsoleActivity(LiteLoginActivity.this);
                }
            }
        });
    }

    @Override
    public void onLoginStepChanged(LoginStep step) {
        super.onLoginStepChanged(step);
        onLoginStepChangedImpl(step);
    }

    /** Shows the sign-in progress on the screen on top. */
    protected void onLoginStepChangedImpl(LoginStep step) {
        if (!isUiActive()) {
            return;
        }
        switch (step) {
            case Begin:
                // A new sign-in: an earlier cancel no longer holds.
                cancelLogin = false;
                showLoadingTips(R.string.logging, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelLogin = true;
                    }
                });
                break;
            case UDBLogin:
                setLoadingTips(getString(R.string.login_tips_loading));
                break;
            case ApiLogin:
                setLoadingTips(getString(R.string.login_tips_api_login));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginFailed(LoginError error, String reason) {
        Logger.info(TAG, "onLoginFailed: " + error + ", " + reason);
        hideLoadingTips();
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
        if (!isUiActive() || cancelLogin) {
            return;
        }
        if (error == LoginError.UdbBan) {
            Intent intent = new Intent(this, H5UdbBanDialogActivity.class);
            intent.putExtra(H5UdbBanDialogActivity.EXTRA_DATA, reason);
            startActivity(intent);
            return;
        }
        if (reason != null && !reason.isEmpty()) {
            ToastUtils.showLongToast(reason);
        } else {
            ToastUtils.showLongToast(R.string.login_failed);
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        hideLoadingTips();
        if (!isUiActive() || cancelLogin) {
            return;
        }
        Logger.info(TAG, "signed in, going to the main screen from " + getPath());
        EventBus.getInstance().post(new Command(
                new FirstViewTutorCommand(ClassEvent.ClassEventType.StartMainActivity, this), this, this));
    }
}
