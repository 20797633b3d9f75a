/*
 * Builds a registration screen whose pages are children of one root layout; the listener classes
 * show one child at a time using RegisterStep indices. On the mobile page the number is checked
 * and an SMS code is requested. The code page then registers with a generated password, while an
 * existing account is sent to the login page. Either success stores yyuid and shows the
 * birthday-and-grade page, whose commit exchanges yyuid for a ticket and registers the parent with
 * the tutor service, ending on the finished page. The helper listeners read and write this
 * fragment's package-private fields directly.
 */
package com.yy.android.tutor.biz.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.FixedRatioLayout;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.controls.DatePickerDialog;
import com.yy.android.tutor.common.views.controls.EditTextEx;
import com.yy.android.tutor.common.views.controls.OptionPickerDialog;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.JumpCode;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterFragment extends BaseFragment {

    /**
     * The package-private fields here are read or written by the listener classes in this package,
     * so renaming or hiding them affects those classes.
     */
    EditTextEx countryCodeEdit;
    EditTextEx mobileEdit;
    /**
     * Enables SMS commit only when the country code and mobile are both non-empty and the
     * agreement box is checked; it is attached to both fields.
     */
    private TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String countryCode = countryCodeEdit.getEdit().getText().toString();
            String mobile = mobileEdit.getEdit().getText().toString();
            smsCommitButton.setEnabled(!countryCode.isEmpty() && !mobile.isEmpty() && agreementCheckBox.isChecked());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private Button smsCommitButton;
    private CheckBox agreementCheckBox;
    private TextView agreementEntrance;
    TextView udbTipsText;
    EditTextEx verifyCodeEdit;
    /**
     * Enables the code-page commit as soon as any verification code is typed; the code's length is
     * not checked here.
     */
    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String code = verifyCodeEdit.getEdit().getText().toString();
            udbCommitButton.setEnabled(!code.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    Button resendButton;
    /**
     * Countdown subscription, set by SmsCodeResultListener and dropped by CountdownSubscriber when
     * the count reaches zero.
     */
    Subscription resendTimer;
    private Button udbCommitButton;
    EditTextEx loginMobileEdit;
    EditTextEx loginPasswordEdit;
    /**
     * Enables login commit only when both the mobile and the password are non-empty.
     */
    private TextWatcher loginWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mobile = loginMobileEdit.getEdit().getText().toString();
            String password = loginPasswordEdit.getEdit().getText().toString();
            loginCommitButton.setEnabled(!mobile.isEmpty() && !password.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private Button loginCommitButton;
    EditTextEx birthdayEdit;
    EditTextEx gradeEdit;
    /**
     * Enables the final commit only when both birthday and grade have text; the pickers fill these
     * fields, which fires this watcher.
     */
    private TextWatcher tutorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String birth = birthdayEdit.getEdit().getText().toString();
            String grade = gradeEdit.getEdit().getText().toString();
            tutorCommitButton.setEnabled(!birth.isEmpty() && !grade.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private Button tutorCommitButton;

    /**
     * Account id, set by a successful register or login result and then used by the tutor commit.
     */
    long yyuid;
    /**
     * Supplied through setParentToken and passed unchanged to registerParent at the final commit.
     */
    private String parentToken;
    /**
     * Supplied through setOrgId, defaults to 0 if never set, and is sent to registerParent.
     */
    private long orgId;
    /**
     * Holds one child page per RegisterStep; a step's index is the child position the listeners
     * show.
     */
    FixedRatioLayout rootLayout;
    /**
     * Replaced on each birthday click; BirthdayPickListener reads the chosen date from it.
     */
    DatePickerDialog birthdayPicker;
    /**
     * Id of the current verification picture, updated by login responses and by picture refreshes.
     */
    String picCodeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, because the fragment returns the view for its container to
        // attach.
        rootLayout = (FixedRatioLayout) inflater.inflate(R.layout.register_fragment, container, false);

        countryCodeEdit = (EditTextEx) rootLayout.findViewById(R.id.sms_country_code_edit);
        countryCodeEdit.getEdit().addTextChangedListener(smsWatcher);
        mobileEdit = (EditTextEx) rootLayout.findViewById(R.id.sms_mobile_edit);
        mobileEdit.getEdit().addTextChangedListener(smsWatcher);
        smsCommitButton = (Button) rootLayout.findViewById(R.id.sms_commit_button);
        agreementCheckBox = (CheckBox) rootLayout.findViewById(R.id.user_agreement_check_box);
        agreementEntrance = (TextView) rootLayout.findViewById(R.id.user_agreement_entrance);

        smsCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts exactly 11 digits starting with 1: a 1 followed by ten digits passes,
                // while a 10-digit string or one starting with 2 fails.
                boolean isMobile = Pattern.matches("^1[\\d]{10}$", mobileEdit.getEdit().getText().toString());
                if (!isMobile) {
                    mobileEdit.setError(R.string.register_tips_account_error);
                    mobileEdit.requestFocus();
                } else {
                    String mobile = mobileEdit.getEdit().getText().toString();
                    // Asks the user manager for accounts that already use this mobile. Results are
                    // moved to the main thread because both handlers update views.
                    AppContext.INSTANCE.getUserManager().getUsersByMobile(mobile)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AccountCheckListener(RegisterFragment.this), new AccountCheckErrorListener(RegisterFragment.this));
                }
            }
        });
        // Opens the agreement activity with extras that name the soft agreement type and request
        // landscape orientation.
        agreementEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
                intent.putExtra("user-agreement-type", "soft.agreement");
                intent.putExtra("web_setting_tag", false);
                intent.putExtra("user-agreement-orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                startActivity(intent);
            }
        });
        // Repeats the SMS watcher's rule because checkbox changes do not fire text watchers.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String countryCode = countryCodeEdit.getEdit().getText().toString();
                String mobile = mobileEdit.getEdit().getText().toString();
                smsCommitButton.setEnabled(!countryCode.isEmpty() && !mobile.isEmpty() && agreementCheckBox.isChecked());
            }
        });

        udbTipsText = (TextView) rootLayout.findViewById(R.id.udb_tips_text);
        verifyCodeEdit = (EditTextEx) rootLayout.findViewById(R.id.udb_verify_code_edit);
        verifyCodeEdit.getEdit().addTextChangedListener(verifyWatcher);
        resendButton = (Button) rootLayout.findViewById(R.id.udb_resend_button);
        // Requests a new SMS code for the current country code and mobile; on success the result
        // listener disables this button and restarts the countdown.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countryCode = countryCodeEdit.getEdit().getText().toString();
                String mobile = mobileEdit.getEdit().getText().toString();
                Logger.debug("RegisterFragment", String.format("Sending register SMS to %s", mobile));
                OpenUdbSdk.INSTANCE.registerGetSMSCode(mobile, new SmsCodeResultListener(RegisterFragment.this, countryCode, mobile));
            }
        });
        udbCommitButton = (Button) rootLayout.findViewById(R.id.udb_commit_button);
        udbCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getEdit().getText().toString();
                // Generated password for the phone registration
                String password = generatePassword();
                String smsCode = verifyCodeEdit.getEdit().getText().toString();
                // Registers the mobile with the SMS code and the generated password. The password
                // is not stored on the fragment, and RegisterResultListener handles the outcome.
                OpenUdbSdk.INSTANCE.registerByPhone(mobile, password, smsCode, null, new RegisterResultListener(RegisterFragment.this));
            }
        });

        loginMobileEdit = (EditTextEx) rootLayout.findViewById(R.id.login_mobile_edit);
        loginMobileEdit.getEdit().addTextChangedListener(loginWatcher);
        loginPasswordEdit = (EditTextEx) rootLayout.findViewById(R.id.login_password_edit);
        loginPasswordEdit.getEdit().addTextChangedListener(loginWatcher);
        loginCommitButton = (Button) rootLayout.findViewById(R.id.login_commit_button);

        // Logs in with the typed credentials; a first attempt has no picture id, code or callback
        // data, so nulls fill those slots.
        loginCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = loginMobileEdit.getEdit().getText().toString();
                String pwd = loginPasswordEdit.getEdit().getText().toString();
                LoginResultListener listener = new LoginResultListener(RegisterFragment.this, mobile, pwd);
                OpenUdbSdk.INSTANCE.LoginWithPassword(mobile, pwd, null, null, null, listener);
            }
        });
        // Hands the forgotten-password page off to RxUtils with the current activity.
        rootLayout.findViewById(R.id.login_forgot_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxUtils.openForgotPasswordPage(getActivity());
            }
        });

        birthdayEdit = (EditTextEx) rootLayout.findViewById(R.id.tutor_birthday_edit);
        birthdayEdit.getEdit().addTextChangedListener(tutorWatcher);
        // Builds a new picker on each click, preset to the field's current text, and keeps it in
        // birthdayPicker so the pick listener can read the date.
        birthdayEdit.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayPicker = new DatePickerDialog.DatePickerDialogBuilder()
                        .setContext(getActivity())
                        .setTitle(R.string.register_birthday_dialog_title)
                        .setDate(birthdayEdit.getEdit().getText().toString())
                        .setListener(new BirthdayPickListener(RegisterFragment.this))
                        .create();
                birthdayPicker.show();
            }
        });
        gradeEdit = (EditTextEx) rootLayout.findViewById(R.id.tutor_grade_edit);
        gradeEdit.getEdit().addTextChangedListener(tutorWatcher);
        gradeEdit.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created first so GradePickListener can dismiss it after a choice.
                final OptionPickerDialog gradeDialog = OptionPickerDialog.create(getActivity());
                // Preselects the option that matches the field's current text.
                gradeDialog.setTitle(R.string.choose_grade)
                        .setOptions(Grade.getGradeDescs())
                        .setSelected(gradeEdit.getEdit().getText().toString(), null)
                        .setOnSelectedListener(new GradePickListener(RegisterFragment.this, gradeDialog))
                        .show();
            }
        });
        tutorCommitButton = (Button) rootLayout.findViewById(R.id.tutor_commit_button);
        tutorCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is taken from the mobile page's field.
                String phoneNum = mobileEdit.getEdit().getText().toString();
                String accessToken = AppContext.INSTANCE.getApplication().getAccessToken();
                byte[] ms1 = null;
                // Exchanges yyuid and the app's access token for a JumpCode; its otps bytes become
                // the service token.
                JumpCode jumpCode = OpenUdbSdk.INSTANCE.ExchangeTicketByte(yyuid, accessToken);
                // Short-circuit evaluation keeps getOtps from running on a null JumpCode. ms1
                // stays null when either value is missing, and the else branch logs that case.
                if (jumpCode != null && (ms1 = jumpCode.getOtps()) != null) {
                    // NO_WRAP keeps the Base64 token on one line with no trailing newline.
                    final String token = Base64.encodeToString(ms1, Base64.NO_WRAP);
                    String birthday = birthdayEdit.getEdit().getText().toString();
                    // Maps the displayed grade text back to a Grade value.
                    Grade grade = Grade.descOf(gradeEdit.getEdit().getText().toString());
                    // Registers the parent with the tutor service; results come back on the main
                    // thread so the actions can update views and show toasts.
                    UserManager.INSTANCE().registerParent(yyuid, parentToken, null, token, phoneNum, birthday, grade, orgId, "Whiteboard")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TutorRegisterSuccessAction(RegisterFragment.this, phoneNum, birthday, grade),
                                    new TutorRegisterErrorAction(RegisterFragment.this));
                } else {
                    ToastUtils.show(R.string.register_tips_gen_token_failed);
                    Logger.error("RegisterFragment", "ms1 should not be null, JumpCode = " + jumpCode + ", Opts = " + ms1);
                }
            }
        });

        // Assumes the host activity is a ConversationActivity; any other host throws
        // ClassCastException when close is pressed.
        rootLayout.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConversationActivity) getActivity()).hideFragmentView("kRegisterFragment");
            }
        });
        return rootLayout;
    }

    /**
     * Makes a nine-character lowercase hex password from five SecureRandom bytes. Each byte gives
     * two hex digits, high nibble first, and the first nine of the ten digits are kept.
     */
    private static String generatePassword() {
        final char[] hex = "0123456789abcdef".toCharArray();
        byte[] bytes = new byte[5];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0x0f after the shift removes sign extension: byte 0xA3 is -93, which
            // shifts to -6 and masks to 10, giving 'a', and its low nibble gives '3'.
            sb.append(hex[(b >> 4) & 0x0f]).append(hex[b & 0x0f]);
        }
        return sb.substring(0, 9);
    }

    /**
     * These setters return this so the caller can chain them when setting up the fragment.
     */
    public final RegisterFragment setOrgId(long orgId) {
        this.orgId = orgId;
        return this;
    }

    public final RegisterFragment setParentToken(String parentToken) {
        this.parentToken = parentToken;
        return this;
    }

    /**
     * Maps each page of the flow to its child position in the root layout; the listeners show the
     * child whose position equals a step's index.
     */
    enum RegisterStep {
        /**
         * From the listeners that show them, Register is the SMS-code page, SelectBirthday the
         * birthday-and-grade page, Login the existing-account page and Finished the summary page.
         */
        Finished(0), SelectBirthday(1), Login(2), Register(3), SendSms(4);
        // Position of the step's page among the root layout's children
        int index = -1;

        RegisterStep(int idx) {
            this.index = idx;
        }
    }
}
