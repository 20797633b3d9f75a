/*
 * Student sign-in screen: initView wires an ID field, a password field filled from a date picker,
 * a login button and a title bar. Pressing login runs doGetStudentPassport, which trades the typed
 * ID and password for a Passport. On success it logs the shared session in with the passport's own
 * credentials and remembers the ID for next time. The session is logged out in initView and on
 * each resume, and both back paths start StudentLoginDispatchActivity and finish this screen.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.views.LiteLoginActivity;
import com.yy.android.tutor.common.AppContext;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.common.views.controls.DatePickerDialog;
import com.yy.android.tutor.common.views.controls.EditTextEx;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 *  @desc 学生登录界面
 */
public class StudentLoginActivity extends LiteLoginActivity {

    private static final String TAG = "StudentLoginActivity";
    private static final String STUDENT_LOGIN_NAME_PREF_KEY = "STUDENT_LOGIN_NAME_PREF_KEY";

    private TitleBar titleBar;
    DatePickerDialog datePickerDialog;

    /**
     * Back starts the dispatch screen explicitly and finishes this one, the same as the title
     * bar's left button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StudentLoginDispatchActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.INSTANCE.getSession().logout("StudentLoginActivity.onResume");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.student_login_activity);
        userIdText = (EditTextEx) findViewById(R.id.user_name);
        // Prefills the ID with the value saved by the last successful login, or an empty string
        // when none was saved.
        String lastLoginName = AppContext.INSTANCE.getSharedPref().getString(STUDENT_LOGIN_NAME_PREF_KEY, "");
        userIdText.getEdit().setText(lastLoginName);
        userIdText.getEdit().addTextChangedListener(emptyTextWatcher);

        passwordText = (EditTextEx) findViewById(R.id.password);
        passwordText.getEdit().addTextChangedListener(emptyTextWatcher);
        // Tapping the password field opens a birthday date picker and writes the selected date
        // string into the field, so the password is entered as a date.
        passwordText.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and kept in the field, which the listener
                // reads once a date is chosen; the picker starts at 20000101.
                datePickerDialog = new DatePickerDialog.DatePickerDialogBuilder()
                        .setActivity(StudentLoginActivity.this)
                        .setTitle(R.string.register_birthday_dialog_title)
                        .setDefaultDate("20000101")
                        .setOnDateSelectedListener(new AlertDialog.OnDialogActionListener() {
                            @Override
                            public void onAction(int which) {
                                passwordText.getEdit().setText(datePickerDialog.getSelectedDate());
                            }
                        })
                        .build();
                datePickerDialog.show();
            }
        });
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "press login button.");
                doGetStudentPassport();
            }
        });

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The length filter also applies to text set through setTitle, so a title longer than six
        // characters is cut to six; single-line with end ellipsis handles titles that still do not
        // fit the width.
        titleBar.getCenterText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        titleBar.getCenterText().setSingleLine(true);
        titleBar.getCenterText().setEllipsize(TextUtils.TruncateAt.END);
        // The title_tag extra may be a string or an int: a string wins, otherwise a non-zero int
        // goes to the int overload of setTitle, and with neither the title is left as it is.
        if (getIntent().getStringExtra("title_tag") != null) {
            titleBar.setTitle(getIntent().getStringExtra("title_tag"));
        } else if (getIntent().getIntExtra("title_tag",0) != 0) {
            titleBar.setTitle(getIntent().getIntExtra("title_tag",0));
        }
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentLoginActivity.this, StudentLoginDispatchActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AppContext.INSTANCE.getSession().logout("loginActivity initview");
    }

    /**
     * Both fields are read at click time, and empty values are sent unchanged. Results are handled
     * on the main thread. On success the ID as typed, not the passport's login name, is saved for
     * prefilling. On failure an ApiHttpError shows its hint on the ID field and any other error
     * shows server_error; exceptions thrown while setting the error are caught and ignored.
     */
    private void doGetStudentPassport() {
        final String userId = userIdText.getEdit().getText().toString();
        final String password = passwordText.getEdit().getText().toString();
        final StudentLoginActivity activity = this;
        RxUtils.withLoading(AppContext.INSTANCE.getUserManager().getStudentPassport(userId, password), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Passport>() {
                    @Override
                    public void call(Passport passport) {
                        AppContext.INSTANCE.getSharedPref().edit().putString(STUDENT_LOGIN_NAME_PREF_KEY, userId).apply();
                        AppContext.INSTANCE.getSession().login(passport.getLoginName(), null, passport.getPassword());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, String.format("Get student passport failed, mobile: %s", userId), e);
                        try {
                            if (e instanceof ApiHttpError) {
                                ApiHttpError apiError = (ApiHttpError) e;
                                activity.userIdText.setError(apiError.getErrorHint());
                            } else {
                                activity.userIdText.setError(R.string.server_error);
                            }
                        } catch (Throwable t) {

                        }
                    }
                });
    }
}
