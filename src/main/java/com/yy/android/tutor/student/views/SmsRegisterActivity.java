/*
 * Registration screen with two pages in a ViewFlipper. Page 0 takes the mobile number, one grade
 * and any weak subjects; page 1 takes the SMS code and the agreement. Next validates the number
 * and asks the server for users with it. If there are none, a code is requested, and onSendSmsCode
 * moves to page 1 and starts a 60-second resend countdown. Commit registers the number with the
 * code; onRegister then registers the account with the tutor service, and on success the caller
 * gets the credentials through setResult. The cancelRegister flag, set when a loading dialog is
 * cancelled, makes later callbacks drop their results.
 */
package com.yy.android.tutor.student.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.yy.android.tutor.biz.callbacks.CourseCallbacks.LoginError;
import com.yy.android.tutor.biz.callbacks.CourseCallbacks.LoginStep;
import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.biz.models.RegisterExt;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.views.BaseLoginActivity;
import com.yy.android.tutor.biz.views.UserAgreementActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.EditTextEx2;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 *
 * 注册页面
 *
 */
public class SmsRegisterActivity extends BaseLoginActivity {
    
    /**
     * The static result actions at the end use the same text as a literal rather than this
     * constant.
     */
    private static final String TAG = "RegisterActivity";

    /** Extra: the mobile number to register, locked when given. */
    public static final String INTENT_EXTRA_KEY_MOBILE = "mobile";
    
    /**
     * Seconds between SMS requests. startResendSmsTimer counts down from this value and shows the
     * remaining seconds on the resend button.
     */
    private static final int RESEND_SMS_INTERVAL = 60; // 重新发送下次验证码间隔60秒
    
    /**
     * Child 0 is the number and grade page and child 1 is the SMS code page. The title, the back
     * handling and the focus in showNext depend on this index.
     */
    ViewFlipper viewflipper;
    
    EditTextEx2 mobileEdit;
    Button nextButton; // 下一步按钮

    TitleBar titleBar;
    CheckBox agreementCheckBox;
    GridView gradeView;
    GridView subjectView;
    TextView tipsText;
    EditTextEx2 smscodeEdit;
    Button sendsmsButton;
    Button commitButton;
    
    /**
     * Comma-joined labels of the chosen weak subjects, e.g. "A,B" for two subjects or "" for none.
     * It is set in checkMobile and sent in RegisterExt.
     */
    String selectedWeakSubjects;
    /**
     * Set in checkMobile from the single selected grade, then read by registerToTutor and
     * generateBirthday.
     */
    Grade selectedGrade;
    
    // 用户凭证
    String mobile;
    /**
     * Filled by onRegister from the UDB login. registerToTutor reads it to get the UDB token.
     */
    String passport;
    /**
     * Filled by onRegister together with passport, and sent as the uid in registerToTutor.
     */
    long uid;
    
    /**
     * The number that the last code was sent to successfully, set in onSendSmsCode.
     * acquireRegisterSMS compares mobile against it to skip resending during the countdown.
     */
    String lastMobile;
    
    CountDownTimer countDownTimer; // 重发短信计时器
    /**
     * Seconds left on the resend countdown. It is 0 before any countdown starts and again after
     * one finishes.
     */
    int tickTime = 0;
    
    /**
     * Set when a loading dialog is cancelled and reset when a new request starts. Callbacks that
     * see it true drop their result.
     */
    boolean cancelRegister = false; // 取消注册
    
    boolean canSendSMS = true;
    
    /**
     * 年级单选列表adapter
     */
    OptionAdapter gradeAdapter;
    
    /**
     * 科目多选列表adapter
     */
    OptionAdapter subjectAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initGrade and initSubject, because they set adapters on grid
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_register_activity);
        initView();
        initGrade();
        initSubject();
    }

    @Override
    public void onBackPressed() {
        try {
            // Hides the soft keyboard first. Any failure here is ignored so that back navigation
            // still happens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {

        }
        // Whatever tickTime is, page 1 goes back to page 0 and page 0 closes the screen. Going
        // back leaves the countdown running, so Next with the same number returns to page 1
        // without sending a new SMS.
        if (viewflipper.getDisplayedChild() > 0 && tickTime > 0) {
            if (viewflipper.getDisplayedChild() > 0) {
                showPrevious();
            } else {
                finish();
            }
        } else {
            if (viewflipper.getDisplayedChild() > 0) {
                showPrevious();
            } else {
                finish();
            }
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        View toAgreement = findViewById(R.id.student_register_tv_agreement);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        agreementCheckBox = (CheckBox) findViewById(R.id.student_register_cb_agreement);
        gradeView = (GridView) findViewById(R.id.student_register_grade_view);
        subjectView = (GridView) findViewById(R.id.student_register_weaksubject_view);
        viewflipper = (ViewFlipper) findViewById(R.id.student_register_viewflipper);
        
        // Shows the number the code was sent to; onSendSmsCode sets it.
        tipsText = (TextView) findViewById(R.id.student_register_tv_mobile);
        
        mobileEdit = (EditTextEx2) findViewById(R.id.student_register_et_mobile);
        smscodeEdit = (EditTextEx2) findViewById(R.id.student_register_et_smsmcode);
        sendsmsButton = (Button) findViewById(R.id.student_register_btn_send_sms);
        nextButton = (Button) findViewById(R.id.student_register_btn_next);
        commitButton = (Button) findViewById(R.id.student_register_btn_commit);
        
        // 验证码长度
        smscodeEdit.getEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        // Every change to the code re-evaluates how the commit button looks.
        smscodeEdit.getEdit().addTextChangedListener(smscodeWatcher);
        
        // 手机号
        mobile = getIntent().getStringExtra(INTENT_EXTRA_KEY_MOBILE);
        // Eleven characters, the only length the pattern in checkMobile accepts.
        mobileEdit.getEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) }); // 手机号长度
        mobileEdit.getEdit().addTextChangedListener(mobileWatcher);
        // setText fires mobileWatcher, so the next button's look matches a pre-filled number. A
        // missing extra leaves the field empty.
        mobileEdit.getEdit().setText(mobile);
        // A number passed in by the caller is locked, so registration stays on that number.
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.getEdit().setEnabled(false); // 若手机号码已存在，则不允许修改
        }

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMobile();
            }
        });
        
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                registerToUDB();
            }
        });
        
        sendsmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend button runs the SMS step without the registered-number check. It uses
                // the number recorded by the last Next (or the intent extra), not the field's
                // current text.
                acquireRegisterSMS();
            }
        });
        
        titleBar.setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreement();
            }
        });
        agreementCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Ticking or unticking the agreement only refreshes how the commit button looks.
                setupCommitButtonState();
            }
        });
        
        this.setupTitleBarText();
        // With no code entered yet, the commit button starts with the disabled look.
        setupCommitButtonState();
    }

    /** The title tells the page: number and grade first, then the SMS code. */
    private void setupTitleBarText() {
        if (viewflipper.getDisplayedChild() == 0) {
            titleBar.setTitle(R.string.register_title);
        } else {
            titleBar.setTitle(R.string.register_title_smscode);
        }
    }
    
    /**
     * 检测手机号是否注册
     */
    private void checkMobile() {
        if (!canSendSMS) {
            return;
        }
        // 合法手机号判断
        mobile = mobileEdit.getEdit().getText().toString().trim(); // 及时记录有效手机号
        // Requires a 1 followed by exactly ten digits. Ten digits fail, and so do eleven digits
        // that start with 2. mobile keeps the trimmed text even when it is rejected.
        if (!Pattern.matches("^1[\\d]{10}$", mobile)) {
            ToastUtils.showShortToast(R.string.register_tips_account_error);
            mobileEdit.requestFocus();
            return;
        }

        // Holds the first selected grade. gradeAdapter is single choice and starts with entry 0
        // selected, and a tap can only move that selection, so one grade is always found.
        OptionItem[] selectedGradeItem = { null };
        for (Selection selection : gradeAdapter.selections) {
            if (selection.selected) {
                selectedGradeItem[0] = selection.item;
                break;
            }
        }
        // The cast holds because initGrade fills gradeAdapter only with GradeItem objects.
        selectedGrade = ((GradeItem)selectedGradeItem[0]).grade;
        // getselectedSubjectItems never returns null, so with no weak subject selected this is an
        // empty string.
        selectedWeakSubjects = generateSubjectsParam(subjectAdapter.getselectedSubjectItems());
        Logger.info(TAG, selectedGrade.getDesc());
        Logger.info(TAG, "" + selectedWeakSubjects);
        
        // Reset so that a dialog cancelled during an earlier attempt does not silence this one.
        cancelRegister = false;
        showLoadingTips(R.string.please_wait, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRegister = true;
            }
        });

        // 检查手机号是否已注册
        UserManager.INSTANCE()
                .getUsersByMobile(mobile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<User>>() {
                               @Override
                               public void call(List<User> users) {
                                   // A reply that arrives after the dialog was cancelled is
                                   // ignored.
                                   if (!cancelRegister) {
                                       // No user has this number, so a code is requested. The
                                       // loading dialog stays up until onSendSmsCode hides it, or
                                       // until the countdown branch of acquireRegisterSMS does.
                                       if (users.isEmpty()) {
                                           // 手机号码可以注册
                                           acquireRegisterSMS();
                                       } else {
                                           // 手机号码已经存在，直接返回登录
                                           hideLoadingTips();
                                           ToastUtils.showShortToast(R.string.register_mobile_exist);
                                           // The number is already registered. The caller gets
                                           // RESULT_OK with only "mobile", without the passport
                                           // extras that a finished registration adds.
                                           Intent data = new Intent();
                                           data.putExtra("mobile", mobile);
                                           setResult(Activity.RESULT_OK, data);
                                           finish();
                                       }
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Logger.error(TAG, "Check service state failed!", throwable);
                                   // Unlike the success path, the dialog is hidden even after a
                                   // cancel; only the toast depends on cancelRegister.
                                   hideLoadingTips();
                                   if (!cancelRegister) {
                                       ToastUtils.showShortToast(R.string.register_tips_check_service_error);
                                   }
                               }
                           }
                );
    }
    
    /**
     * 注册申请短信验证码
     */
    private void acquireRegisterSMS() {
        // lastMobile is null until the first successful send, so the first request always takes
        // the else branch. Example: Next, back within 60 s, then Next with the same number finds
        // tickTime > 0 and shows page 1 again without a new SMS. Once the countdown ends, tickTime
        // is 0 and a new code is requested.
        if (mobile.equals(lastMobile)) {
            // 刚刚获取过短信验证码
            if (tickTime == 0) {
                // 倒记时结束了，要申请验证
                cancelRegister = false;
                Logger.info(TAG, String.format("Sending registerToUDB SMS to %s", mobile));
                // The reply comes back in onSendSmsCode, which starts a new countdown and moves to
                // page 1.
                SharedObjects.INSTANCE.getSession().sendSMSCodeForRegOrLogin(mobile, null);
            } else {
                // 还没到60 秒，直接切下一步
                lastMobile = mobile; // 记录最后一次使用的手机号码
                hideLoadingTips();
                showNext();
            }
        } else {
            // 没有获取过短信验证码，由：1. 电话变更 了，要申请验证
            if (countDownTimer != null) {
                // Stops the countdown started for another number. tickTime keeps its last value
                // until onSendSmsCode starts a new timer.
                countDownTimer.cancel();
            }
            Logger.info(TAG, String.format("Sending registerToUDB SMS to %s", mobile));
            Session.INSTANCE().sendSMSCodeForRegOrLogin(mobile, null);
        }
    }

    /**
     * 注册到UDB
     */
    private void registerToUDB() {
        String smscode = smscodeEdit.getEdit().getText().toString().trim();

        // 合法验证码判断
        if (smscode.length() < 6) {
            // The length filter caps input at 6 characters, so only a code of exactly six
            // characters gets past this check.
            ToastUtils.showShortToast(R.string.register_tips_smscode_error);
            smscodeEdit.getEdit().requestFocus();
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showShortToast(R.string.register_tips_agreement);
            return;
        }

        Logger.info(TAG, String.format("registerToUDB UDB mobile %s", mobile));
        cancelRegister = false;
        // Same cancel flag as in checkMobile: cancelling this dialog makes onRegister ignore the
        // UDB result.
        showLoadingTips(R.string.register_tips_loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRegister = true;
            }
        });
        // The reply comes back through onRegister on this activity.
        Session.INSTANCE().register(mobile, smscode, null, null);
    }

    /**
     * Makes the UDB account a student of the tutor service, with the grade, the weak subjects and
     * a birthday from the grade; the result comes back in TutorRegisterSuccessAction (credentials to
     * the caller) or TutorRegisterFailureAction.
     */
    private void registerToTutor() {
        // passport and uid are the values onRegister stored just before calling this method.
        String udbToken = Session.INSTANCE().getUDBTokenByPassport(passport);
        Logger.info(TAG, String.format("Register to tutor service, uid: %d", uid));
        // Uses the grade and weak subjects recorded at the last Next. Changes made to the grids
        // after that take effect only if Next is pressed again.
        UserManager.INSTANCE().registerParent(uid, null, udbToken, null, mobile, generateBirthday(),
                selectedGrade, 0, "Register", new RegisterExt(selectedWeakSubjects))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TutorRegisterSuccessAction(this), new TutorRegisterFailureAction(this));
    }

    /**
     * A birthday (yyyyMMdd, January 1st) of the usual age of the chosen grade: 6 plus the year in
     * primary school, 12 plus the year in middle school, 15 plus the year in senior school.
     */
    private String generateBirthday() {
        int code = selectedGrade.getCode();
        // The last two digits give the year within the stage; initGrade leaves out codes where
        // this is 0.
        int year = code % 100;
        // The hundreds digit picks the base age: 0 gives 6, 1 gives 12, and any other value gives
        // 15.
        int stage = (code / 100) % 10;
        // For example, code 103 gives year 3 and stage 1, so age 15. Code 203 gives stage 2, so
        // age 18.
        int age = stage == 0 ? 6 + year : (stage == 1 ? 12 + year : 15 + year);
        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - age;
        // The year is zero-padded to four digits and "0101" is appended, so birth year Y gives Y
        // followed by 0101.
        return String.format("%04d0101", birthYear);
    }

    /**
     * 生成以，号分割的科目参数
     * @param items
     * @return
     */
    private String generateSubjectsParam(ArrayList<OptionItem> items) {
        // null gives null. getselectedSubjectItems always returns a list, so in practice an empty
        // selection gives "".
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // A comma goes only between labels: labels A, B and C give "A,B,C".
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(items.get(i).getLabel());
        }
        return sb.toString();
    }
    
    /**
     * 刷新commit 按鈕狀態
     */
    private void setupCommitButtonState() {
        // Only the look changes; registerToUDB still checks the code and the agreement.
        boolean ready = smscodeEdit.getEdit().getText().toString().trim().length() >= 6
                && agreementCheckBox.isChecked();
        // The ready look needs a six-character code and a ticked agreement. Five characters, or an
        // unticked box, keep the disabled look.
        commitButton.setBackgroundResource(ready ? R.drawable.login_button_selector : R.drawable.login_button_disabled);
    }
    
    /**
     * 初始化年级
     */
    private void initGrade() {
        // The school years, without the stage entries; the first one starts selected.
        List<OptionItem> items = new ArrayList<OptionItem>();
        for (Grade grade : Grade.values()) {
            // Codes ending in 00 are skipped; e.g. 100 is left out and 101 is kept.
            if (grade.getCode() % 100 != 0) {
                items.add(new GradeItem(grade));
            }
        }
        // Single choice, so the adapter selects the first item; checkMobile relies on this to
        // always find a grade.
        gradeAdapter = new OptionAdapter(items, true);
        gradeView.setAdapter(gradeAdapter);
    }
    
    /**
     * 生成科目弱项数据
     */
    private void initSubject() {
        // The school subjects (Chinese to History); none starts selected.
        List<OptionItem> items = new ArrayList<OptionItem>();
        for (Subject subject : Subject.values()) {
            // The range is inclusive and by code, so the codes between Chinese and History decide
            // which subjects appear.
            if (subject.getCode() >= Subject.Chinese.getCode() && subject.getCode() <= Subject.History.getCode()) {
                items.add(new SubjectItem(subject));
            }
        }
        // Multi choice: any number of subjects can be ticked, including none.
        subjectAdapter = new OptionAdapter(items, false);
        subjectView.setAdapter(subjectAdapter);
    }
    
    /**
     * 跳下一页
     */
    private void showNext() {
        // Stops at the last page so that a second call does not wrap the flipper back to page 0.
        if (viewflipper.getDisplayedChild() < viewflipper.getChildCount() - 1) {
            viewflipper.showNext();
        }
        setupTitleBarText();
        // Focus moves to the code field only when page 1 is showing.
        if (viewflipper.getDisplayedChild() > 0) {
            smscodeEdit.getEdit().requestFocus();
        }
    }

    /**
     * 上一页
     */
    private void showPrevious() {
        // Stops at page 0 so that the flipper does not wrap to the last page.
        if (viewflipper.getDisplayedChild() > 0) {
            viewflipper.showPrevious();
        }
        setupTitleBarText();
    }
    
    /**
     * 显示用户许可
     */
    private void showAgreement() {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra(UserAgreementActivity.TYPE, AgreementManager.SOFT_TYPE);
        intent.putExtra("web_setting_tag", false);
        intent.putExtra(UserAgreementActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Opens the agreement text in portrait. No result is awaited; the checkbox is ticked
        // separately.
        startActivity(intent);
    }
    
    /**
     * 选项列表项
     */
    class OptionItem {
        /**
         * The base label is empty; GradeItem and SubjectItem return the grade or subject
         * description instead.
         */
        public String getLabel() {
            return "";
        }
    }
    
    /**
     * 年级列表选中项
     */
    final class GradeItem extends OptionItem {

        /**
         * checkMobile reads this directly to get the chosen Grade.
         */
        private final Grade grade;

        GradeItem(Grade grade) {
            this.grade = grade;
        }

        @Override
        public String getLabel() {
            return this.grade.getDesc();
        }
    }

    /**
     * 科目列表选中项
     */
    final class SubjectItem extends OptionItem {

        private Subject subject;

        SubjectItem(Subject subject) {
            this.subject = subject;
        }

        @Override
        public String getLabel() {
            return subject.getDesc();
        }
    }
    
    /**
     * Selection state of one grid cell. The adapter's array, not the CheckBox, holds the truth
     * that checkMobile reads.
     */
    final class Selection {

        public OptionItem item;

        public boolean selected;

        Selection(OptionItem item, boolean selected) {
            this.item = item;
            this.selected = false;
        }
    }
    
    final class OptionAdapter extends BaseAdapter {

        OptionAdapter(List<OptionItem> items, boolean singleChoice) {
            this.singleChoice = singleChoice;
            selections = new Selection[items.size()];
            for (int i = 0; i < items.size(); i++) {
                selections[i] = new Selection(items.get(i), false);
            }
            // Single-choice lists start with item 0 selected; multi-choice lists start with
            // nothing selected.
            if (singleChoice && items.size() > 0) {
                selections[0].selected = true;
            }
        }

        /**
         * Returns the selected items in grid order, or an empty list when none is selected.
         */
        ArrayList<OptionItem> getselectedSubjectItems() {
            ArrayList<OptionItem> items = new ArrayList<OptionItem>();
            for (Selection selection : selections) {
                if (selection.selected) {
                    items.add(selection.item);
                }
            }
            return items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each cell layout is used as a CheckBox. Views are reused, so state, text and
                // listener are all set again on every call.
                convertView = getLayoutInflater().inflate(R.layout.item_grade, parent, false);
            }

            // populate data
            final CheckBox checkBox = (CheckBox) convertView;
            final OptionAdapter adapter = this;
            // setChecked runs before the new listener is attached, so it can fire the old listener
            // of a reused view. That listener ignores the call because the view is not pressed.
            checkBox.setChecked(selections[position].selected);
            checkBox.setText(selections[position].item.getLabel());
            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed tells a user's tap apart from setChecked calls made while binding.
                    // The getCount check guards against a stale position.
                    if (buttonView.isPressed() && position < getCount()) {

                        // Multi choice toggles this cell. Single choice clears every cell and then
                        // selects this one, so tapping the selected grade keeps it selected.
                        if (!adapter.singleChoice) {
                            selections[position].selected = !selections[position].selected;
                        } else {
                            for (Selection selection : selections) {
                                selection.selected = false;
                            }
                            selections[position].selected = true;
                        }
                        // Redraws all cells so that the CheckBoxes follow the array, e.g. the
                        // previously chosen grade is unchecked.
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return selections == null ? 0 : selections.length;
        }

        @Override
        public Object getItem(int i) {
            return selections[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // properties
        boolean singleChoice = false;

        Selection[] selections;
    }
    
    /**
     * 启动重发短信倒计时
     */
    private void startResendSmsTimer() {
        sendsmsButton.setBackgroundResource(R.drawable.login_button_disabled);
        sendsmsButton.setText(String.format(getString(R.string.register_btn_resend), RESEND_SMS_INTERVAL));
        // Counts down RESEND_SMS_INTERVAL * 1000 = 60000 ms in ticks of 1000 ms.
        countDownTimer = new CountDownTimer(RESEND_SMS_INTERVAL * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates to whole seconds, and the result is shared with
                // acquireRegisterSMS through tickTime.
                tickTime = (int) (millisUntilFinished / 1000);
                sendsmsButton.setText(String.format(getString(R.string.register_btn_resend), tickTime));
            }

            @Override
            public void onFinish() {
                // tickTime 0 lets acquireRegisterSMS send a new code to the same number.
                tickTime = 0;
                sendsmsButton.setText(R.string.register_btn_resend_no_sec);
                sendsmsButton.setBackgroundResource(R.drawable.login_button_selector);
            }
        };

        countDownTimer.start();
    }
    
    TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Only the look changes: the next button stays clickable, and checkMobile validates
            // the number.
            if ( s.toString().length() < 11) {
                nextButton.setBackgroundResource(R.drawable.login_button_disabled);
            } else {
                nextButton.setBackgroundResource(R.drawable.login_button_selector);
            }
        }
    };
    

    TextWatcher smscodeWatcher = new TextWatcher() {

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
    public void onSendSmsCode(String context, int error, String errorReason) {
        // After a cancel the result is dropped entirely, including the change of page.
        if (!this.cancelRegister) {
            this.hideLoadingTips();
            if (error == 0) {
                // Uses the mobile field; the callback's context parameter is not used.
                tipsText.setText(this.mobile);
                // Starts the countdown, moves to page 1 and records lastMobile. A later Next with
                // the same number then skips the SMS while tickTime > 0.
                startResendSmsTimer();
                showNext();
                lastMobile = this.mobile; // 记录最后一次使用的手机号码
            } else {
                Logger.error(TAG,
                        String.format("Send SMS code failed, reason: %s",
                                errorReason));
                // The reason text from the server is shown as it is.
                ToastUtils.showShortToast(errorReason);
            }
        }
    }

    @Override
    public void onRegister(String context, int error, String errorReason,
            ProtoSdkHandler.Login udbLogin) {
        // On a cancelled registration the UDB result is dropped and registerToTutor never runs.
        if (!this.cancelRegister) {
            if (error == 0) {
                // Stored before registerToTutor is called, because that method reads passport and
                // uid from these fields.
                passport = udbLogin.passport;
                uid = Long.valueOf(udbLogin.uid);
                // The loading dialog stays up until TutorRegisterSuccessAction or
                // TutorRegisterFailureAction hides it.
                registerToTutor();
                Logger.info(TAG, "Register to UDB success");
            } else {
                Logger.error(TAG,
                        String.format("Register to UDB failed, reason: %s",
                                errorReason));
                ToastUtils.showShortToast(errorReason);
                hideLoadingTips();
            }
        }
    }
    
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        hideLoadingTips();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its callbacks no longer update the button of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoginFailed(LoginError error, String errorReason) {
        Logger.error(TAG, String.format("Login failed, error: %s, reason: %s", error, errorReason));
        // The dialog is always hidden; the toast appears only when registration was not cancelled.
        hideLoadingTips();
        if (!cancelRegister) {
            ToastUtils.showShortToast(errorReason);
        }
    }

    @Override
    public void onLoginStepChanged(LoginStep loginstep) {
        super.onLoginStepChanged(loginstep);
        // Shows the login loading text once the base class reports the UDB login step.
        if (loginstep == LoginStep.UDBLogin) {
            showLoadingTips(R.string.login_tips_loading);
        }
    }

    @Override
    protected void onVerifyDialogAction(int action) {
        if (action == BaseLoginActivity.VerifyDialogAction.CANCEL) {
            hideLoadingTips();
        }
    }

    /**
     * Holds the activity in a field. Action1 is used raw, so call casts its argument to Passport.
     */
    static final class TutorRegisterSuccessAction implements Action1 {
        private SmsRegisterActivity activity;

        TutorRegisterSuccessAction(SmsRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void call(Object obj) {
            Passport passport = (Passport) obj;
            Logger.info("RegisterActivity", "Register to tutor service success.");
            this.activity.hideLoadingTips();
            Intent data = new Intent();
            data.putExtra("mobile", this.activity.mobile);
            // The caller gets the number, the passport login name and the password field, the last
            // under "passwordSha1"; these keys are what the caller must read.
            data.putExtra("passport", passport.getLoginName());
            data.putExtra("passwordSha1", passport.getPassword());
            // Loading is hidden before the screen finishes.
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
        }
    }

    static final class TutorRegisterFailureAction implements Action1 {
        private SmsRegisterActivity activity;

        TutorRegisterFailureAction(SmsRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void call(Object obj) {
            Throwable throwable = (Throwable) obj;
            Logger.error("RegisterActivity", "Register to tutor service failed.", throwable);
            this.activity.hideLoadingTips();
            // ApiHttpError carries its own hint text; any other error shows the generic web
            // registration message.
            if (throwable instanceof ApiHttpError) {
                ToastUtils.showShortToast(((ApiHttpError) throwable).getErrorHint());
            } else {
                ToastUtils.showShortToast(R.string.register_tips_web_register_error);
            }
        }
    }
}
