/*
 * Shows a whole course as a card: the course info line, a lesson-hours progress bar with a
 * remaining-hours tip, a role-dependent action button and the other party's name, avatar and
 * seniority or grade. bindData does the work in order: it fills the info view and button layout,
 * computes the hours, then branches on the current user's role to set up the state button and to
 * look up either the teacher or the student. The lookup runs asynchronously in loadUser, whose
 * single subscription field is replaced on every bind. Clicks post CourseActionRequest objects on
 * the EventBus rather than acting directly.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseActionRequest;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Course;
import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.Teacher;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.student.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The view for show summarize info of a course.
 */
public class CourseSummarizeCard extends RelativeLayout {

    private CourseInfoView courseInfoView;

    private CourseButtonLayout buttonLayout;

    /**
     * Starts as an empty Course and is replaced by each non-null bindData; loadUser reads the
     * teacher or student uid from it.
     */
    private Course course = new Course();

    private CircularImageView avatarImage;

    private ProgressBar progressBar;
    private TextView hoursLeftText;
    private TextView hoursRightText;
    private TextView hoursTipText;

    private TextView userNameText;
    private TextView schoolAgeText;

    /**
     * Holds the pending user lookup so the next loadUser can drop it before starting another.
     */
    private Subscription subscription = null;
    private Button stateButton;

    public CourseSummarizeCard(Context context) {
        super(context);
        initViews();
    }

    public CourseSummarizeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CourseSummarizeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.course_summarize_card, this);

        buttonLayout = (CourseButtonLayout) findViewById(R.id.ctrl_button_layout);
        courseInfoView = (CourseInfoView) findViewById(R.id.course_info_view);
        findViewById(R.id.subject_button);

        progressBar = (ProgressBar) findViewById(R.id.course_progress_bar);
        hoursLeftText = (TextView) findViewById(R.id.course_hours_left);
        hoursTipText = (TextView) findViewById(R.id.course_hours_tip);
        hoursRightText = (TextView) findViewById(R.id.course_hours_right);
        avatarImage = (CircularImageView) findViewById(R.id.user_avatar_image);
        userNameText = (TextView) findViewById(R.id.user_name);
        schoolAgeText = ((TextView) findViewById(R.id.school_age));
        stateButton = (Button) findViewById(R.id.state_button);
    }

    /**
     * A null course is logged and ignored; the previous course and view content stay.
     */
    public void bindData(final Course course) {
        if (course == null) {
            Logger.info("CourseSummarizeCard", "bind data error course = null");
            return;
        }
        this.course = course;
        courseInfoView.bindDataWithCourse(course);

        buttonLayout.setCourse(course);

        int totalHours = this.course.getTotalLessons();
        int usedHours = this.course.getUsedLessons();

        // Progress is zeroed and the max set before the real value because ProgressBar clamps
        // progress to its current max: with an old max of 10 and a new course of 20 lessons with
        // 15 used, setting progress first would stop at 10.
        progressBar.setProgress(0);
        progressBar.setMax(totalHours);
        progressBar.setProgress(usedHours);

        // The left label shows the total and the right label is fixed at 0, so the bar reads as a
        // range from 0 to the total.
        hoursLeftText.setText(String.format("%d%s", totalHours, getResources().getString(R.string.course_hours)));

        // Warning style applies only when the buy reminder or alternate mode is on, and then only
        // for a Regular course with at most two lessons left or a completed Trial course (&& binds
        // tighter than ||). Example: a Regular course with 20 total and 18 used leaves 2, so the
        // tip reads the rest text, 2, then the buy-now text, in orange with the warning bar; 17
        // used leaves 3 and gives the normal style.
        if ((DensityUtils.isBuyReminderEnabled() || DensityUtils.isAlternateMode()) && ( totalHours - usedHours <= 2 && this.course.getType() == Course.Type.Regular
            || this.course.getType() == Course.Type.Trial && this.course.isCompleted())) { // 剩余不超过2课时的正式课，或已完成的试听课
            hoursTipText.setText(String.format("%s%d%s", getResources().getString(R.string.rest),
                    totalHours - usedHours, getResources().getString(R.string.buy_course_now)));
            hoursTipText.setTextColor(getResources().getColor(R.color.base_orange));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_warning_bar));
        } else {
            hoursTipText.setText(String.format("%s%d%s", getResources().getString(R.string.rest),
                    totalHours - usedHours, getResources().getString(R.string.course_hours)));
            hoursTipText.setTextColor(getResources().getColor(R.color.course_text_color));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
        }
        hoursRightText.setText(String.format("%d%s", 0, getResources().getString(R.string.course_hours)));

        // Without a current user the method stops here, after the hours are filled but before the
        // state button, button layout and user details are touched.
        User currentUser = SharedObjects.INSTANCE.getCurrentUser();
        if (currentUser == null) {
            Logger.error("CourseSummarizeCard", "bindData current user is null");
            return;
        }

        // A role not listed here leaves the button and user area as they were.
        switch (currentUser.getRole()) {
            case Student:
            case Support:
            case Consultant:
                // 约课按钮
                if (course.containsNextLesson() || course.isCompleted()) {
                    stateButton.setVisibility(GONE);
                } else {
                    stateButton.setVisibility(VISIBLE);
                    stateButton.setText(R.string.appoint_class);
                    stateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionStat.reportAction(StatEvent.COURSESUMMARIZE_APPOINTMENT.eventId(), "", "CourseSummarizeCard", null);
                            EventBus.getInstance().post(new CallAction(new CourseActionRequest(CourseAction.ActionIds.APPOINT_LESSON, course, 0), CourseSummarizeCard.this, getContext()));
                        }
                    });
                }

                // These roles never see the control button layout, and they get the teacher's
                // details, since loadUser(false) looks up the teacher uid.
                buttonLayout.setVisibility(GONE);
                loadUser(false);
                break;
            case Parent:
                stateButton.setVisibility(VISIBLE);
                buttonLayout.setVisibility(VISIBLE);
                stateButton.setText(R.string.now_buy);
                // BUY_COURSE is posted when the course is not Regular and either has a near lesson
                // or has no lessons at all; every other case, including any Regular course, posts
                // RENEW_COURSE.
                if ((course.getNearLesson() != null || course.getTotalLessons() <= 0)
                    && course.getType() != Course.Type.Regular) {
                    stateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getInstance().post(new CallAction(new CourseActionRequest(
                                    CourseAction.ActionIds.BUY_COURSE, course, 0), CourseSummarizeCard.this, getContext()));
                        }
                    });
                } else {
                    stateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getInstance().post(new CallAction(new CourseActionRequest(
                                            CourseAction.ActionIds.RENEW_COURSE, course, 0), CourseSummarizeCard.this, getContext()));
                        }
                    });
                }
                loadUser(false);
                break;
            // A teacher sees neither control and gets the student's details instead.
            case Teacher:
                buttonLayout.setVisibility(GONE);
                stateButton.setVisibility(GONE);
                loadUser(true);
                break;
        }
    }


    /**
     * isStudent chooses whose uid is looked up and which default avatar is used; true means the
     * student.
     */
    private void loadUser(final boolean isStudent) {
        // The earlier lookup is unsubscribed first so that only the latest bind's result is
        // delivered to this card.
        RxUtils.unsubscribe(subscription);

        UserManager userManager = SharedObjects.INSTANCE.getUserManager();
        long userId = isStudent ? course.getStudentUid() : course.getTeacherUid();

        // Results are observed on the main thread because the success callback writes to views.
        subscription = userManager.getUserById(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        Logger.info("CourseSummarizeCard", "get user success: " + user.toString());
                        userNameText.setText(user.getDisplayName());
                        // A teacher shows seniority followed by the year suffix; a student shows
                        // the grade description, and a null grade leaves the previous text.
                        if (user instanceof Teacher) {
                            Teacher teacher = (Teacher) user;
                            schoolAgeText.setText(
                                    String.format("%d%s", teacher.getSeniority(),
                                            getResources().getString(R.string.year_seniority)));
                        } else if (user instanceof Student) {
                            Student student = (Student) user;
                            Grade grade = student.getGrade();
                            if (grade != null)
                                schoolAgeText.setText(grade.getDesc());
                        }

                        // The default image is chosen by role and passed to ImageLoader along with
                        // the user's avatar.
                        int default_avatar = isStudent ? R.drawable.default_student_avatar : R.drawable.default_teacher_avatar;
                        ImageLoader.loadImage(getContext(), user.getAvatar(), true, avatarImage, default_avatar);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; name, age and avatar keep their earlier
                        // values.
                        Logger.error("CourseSummarizeCard", "getUserById error :", throwable);
                    }
                });
    }
}
