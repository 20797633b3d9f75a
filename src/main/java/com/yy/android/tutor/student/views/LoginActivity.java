/*
 * Student sign-in screen: the user types a mobile number, picks a birthday into the password field
 * from a date dialog, ticks the agreement and presses login. doGetStudentPassport checks those
 * three inputs and asks UserManager for a passport. On success it saves the mobile for next time
 * and logs the session in with the passport's credentials. Any session is logged out when the view
 * is built and again on every resume. Back and the title bar's left button both return to
 * LoginDispatchActivity. A shared text watcher and the checkbox listener keep the login button's
 * background in step with the inputs.
 */
package com.yy.android.tutor.student.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.biz.views.UserAgreementActivity;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.models.SharedConfig;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.DatePickerDialog;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends LiteLoginActivity {
    private static final String TAG = "TLogin:LoginActivity";
    /**
     * Preference key holding the mobile of the last successful login, which initView uses to
     * prefill the name field.
     */
    public final static String STUDENT_LOGIN_NAME_PREF_KEY = "STUDENT_LOGIN_NAME_PREF_KEY";
    private TitleBar titleBar;
    private CheckBox agreementCheckBox;
    /**
     * One watcher is attached to both fields, so an edit in either re-evaluates the login button's
     * look.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            setupCommitButtonState();
        }
    };
    @Override
    protected void initView() {
        setContentView(R.layout.student_login_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(getApplicationContext());
            // Fall back to the fixed dimension when the system height is unknown
            int height = statusBarHeight == 0 ? (int) getResources().getDimension(R.dimen.statusbar_view_height) : statusBarHeight;
            // The placeholder's layout params are changed and set back so the new height is
            // applied on the next layout.
            View fakeStatusBar = findViewById(R.id.fake_status_bar);
            ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
            layoutParams.height = height;
            fakeStatusBar.setLayoutParams(layoutParams);
        }
        userIdText = (EditTextEx2) findViewById(R.id.user_name);
        // Prefills with the remembered mobile, or an empty string when none is stored. The text is
        // set before the watcher is attached, so no state update fires here.
        String lastLoginName = SharedConfig.INSTANCE().getString(STUDENT_LOGIN_NAME_PREF_KEY, "");
        userIdText.getEdit().setText(lastLoginName);
        userIdText.getEdit().setBackgroundResource(R.drawable.edit_text_ex2);
        userIdText.getEdit().addTextChangedListener(textWatcher);
        passwordText = (EditTextEx2) findViewById(R.id.password);
        passwordText.getEdit().addTextChangedListener(textWatcher);
        passwordText.getEdit().setBackgroundResource(R.drawable.edit_text_ex2);
        // The password field holds the birthday. Clicking it opens a date picker whose chosen date
        // is written back into the field.
        passwordText.getEdit().setOnClickListener(new BirthdayPickerClickListener(this));
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "press login button.");
                // All checks and the request happen in doGetStudentPassport. The button is never
                // disabled, only restyled, so presses with missing input still arrive here.
                doGetStudentPassport();
            }
        });
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Title text is capped at 6 characters by the length filter and kept to one line ending in
        // an ellipsis.
        titleBar.getCenterText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        titleBar.getCenterText().setSingleLine(true);
        titleBar.getCenterText().setEllipsize(TextUtils.TruncateAt.END);
        // The title extra may be a string or a string resource id. The string form is tried first,
        // and an absent extra or an int of 0 leaves the layout's default title.
        if (getIntent().getStringExtra("title_tag") != null) {
            titleBar.setTitle(getIntent().getStringExtra("title_tag"));
        } else if (getIntent().getIntExtra("title_tag", 0) != 0) {
            titleBar.setTitle(getIntent().getIntExtra("title_tag", 0));
        }
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginDispatchActivity and finishes this screen, so back navigation does
                // not return here.
                Intent intent = new Intent(LoginActivity.this, LoginDispatchActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.student_login_tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreement();
            }
        });
        agreementCheckBox = (CheckBox) findViewById(R.id.student_login_cb_agreement);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setupCommitButtonState();
            }
        });
        // Sets the initial button look now that all three inputs exist, because the prefilled name
        // was set without the watcher firing.
        setupCommitButtonState();
        // Any session still active is ended before a new sign-in can start.
        Session.INSTANCE().logout("loginActivity initview");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Whoever comes back to this screen starts signed out.
        Session.INSTANCE().logout("LoginActivity.onResume");
    }
    @Override
    public void onBackPressed() {
        // Back does what the title bar's left button does.
        Intent intent = new Intent(this, LoginDispatchActivity.class);
        startActivity(intent);
        finish();
    }
    private void doGetStudentPassport() {
        final String mobile = userIdText.getEdit().getText().toString();
        final String birthday = passwordText.getEdit().getText().toString();
        // Checks run in order, and only the first missing input is reported: mobile, then
        // birthday, then the agreement.
        if (mobile.length() <= 0) {
            ToastUtils.show(R.string.empty_mobile);
        } else if (birthday.length() <= 0) {
            ToastUtils.show(R.string.empty_birthday);
        } else if (!agreementCheckBox.isChecked()) {
            ToastUtils.show(R.string.login_tips_agreement);
        } else {
            // cancelLogin is reset for each attempt. Cancelling the loading dialog sets it, so a
            // result that arrives later neither logs in nor shows an error.
            cancelLogin = false;
            showLoadingTips(R.string.logging, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelLogin = true;
                }
            });
            // The passport request takes the mobile, the birthday and an empty third argument, and
            // both callbacks run on the Android main thread.
            SubscriptionUtils.bindLifecycle(UserManager.INSTANCE().getStudentPassport(mobile, birthday, ""), this)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    Passport passport = (Passport) o;
                    if (!cancelLogin) {
                        // The mobile is remembered only after a successful, uncancelled attempt,
                        // so a number that failed is not prefilled next time.
                        SharedConfig.INSTANCE().putString(STUDENT_LOGIN_NAME_PREF_KEY, mobile);
                        // Login uses the login name and password from the passport, not the typed
                        // values, with null as the middle argument.
                        Session.INSTANCE().login(passport.getLoginName(), null, passport.getPassword());
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    Throwable e = (Throwable) o;
                    Logger.error(TAG, String.format("Get student passport failed, mobile: %s", mobile), e);
                    if (!cancelLogin) {
                        // An ApiHttpError shows its own hint, and any other failure shows the
                        // generic server_error text.
                        String hint = e instanceof ApiHttpError ? ((ApiHttpError) e).getErrorHint()
                                : getString(R.string.server_error);
                        onLoginFailed(CourseCallbacks.LoginError.Other, hint);
                    }
                }
            });
        }
    }
    /**
     * Only the look changes (both fields filled and the agreement ticked); doGetStudentPassport
     * still checks each and tells what is missing.
     */
    private void setupCommitButtonState() {
        // The null check matters because the text watcher is registered before agreementCheckBox
        // is assigned. With a name, a birthday and the box ticked the selector background is used;
        // if anything is missing the disabled one is used.
        boolean ready = userIdText.getEdit().getText().length() > 0
                && passwordText.getEdit().getText().length() > 0
                && agreementCheckBox != null && agreementCheckBox.isChecked();
        loginButton.setBackgroundResource(ready ? R.drawable.login_button_selector : R.drawable.login_button_disabled);
    }
    private void showAgreement() {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        // Opens the agreement page for the software agreement type, with web_setting_tag false and
        // portrait orientation.
        intent.putExtra(UserAgreementActivity.TYPE, AgreementManager.SOFT_TYPE);
        intent.putExtra("web_setting_tag", false);
        intent.putExtra(UserAgreementActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivity(intent);
    }
    /**
     * Kept on the activity so the picked-date listener can read the birthday from the same dialog
     * that was shown.
     */
    DatePickerDialog datePickerDialog;

    static final class BirthdayPickerClickListener implements android.view.View.OnClickListener {
        final LoginActivity loginActivity;

        BirthdayPickerClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Each click builds a new dialog starting at 20000101 and replaces the stored
            // reference, so the action listener always reads the latest dialog.
            loginActivity.datePickerDialog = new DatePickerDialog.Builder().setContext(loginActivity).setTitle(R.string.register_birthday_dialog_title).setDefaultDate("20000101").setListener(new BirthdayPickedActionListener(this)).build();
            loginActivity.datePickerDialog.show();
        }
    }

    static final class BirthdayPickedActionListener implements DialogBuilder.OnActionListener {
        BirthdayPickedActionListener(BirthdayPickerClickListener owner) {
            this.owner = owner;
        }

        @Override
        public final void onAction(int i) {
            // The action code i is ignored, so the dialog's birthday is written whichever action
            // is reported. Setting the text fires the shared watcher, which updates the login
            // button's look.
            owner.loginActivity.passwordText.getEdit().setText(owner.loginActivity.datePickerDialog.getBirthday());
        }

        private BirthdayPickerClickListener owner;
    }
}
