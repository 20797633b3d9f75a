/*
 * Fills a reusable row that shows a lesson's time range, a bracketed course type label and a
 * colour-coded subject button, plus an optional PPT marker. Callers pick one of three binders:
 * bindDataWithLesson for a schedule item, bindDataWithReplayLesson for a replay that also shows
 * the date, and bindDataWithCourse for a course summary that shows either a status text or the
 * nearest lesson. The binders share setCourseType and setCourseSubject, which set text and
 * visibility on every call, so the same view can be bound again without stale labels staying
 * visible.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Course;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ColorFilterButton;
import com.yy.android.tutor.student.R;

/**
 * 显示课程信息的通用View
 * 显示如下：
 * 上课时间：xx~xx，正式课/试听课，科目
 */
public class CourseInfoView extends RelativeLayout {

    private TextView courseTimeView;
    private TextView courseTypeView;
    private ColorFilterButton subjectButton;
    private ImageView pptLabel;

    public CourseInfoView(Context context) {
        super(context);
        initViews();
    }

    public CourseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CourseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from all three constructors, so the four cached children exist before any binder
     * runs; the layout is inflated with this view as its parent.
     */
    private void initViews() {
        inflate(getContext(), R.layout.course_info_view, this);
        courseTimeView = (TextView) findViewById(R.id.course_time);
        courseTypeView = (TextView) findViewById(R.id.course_type);
        subjectButton = (ColorFilterButton) findViewById(R.id.subject_button);
        pptLabel = (ImageView) findViewById(R.id.ppt_label);
    }

    /**
     * A null lesson is only logged and the view keeps whatever an earlier bind displayed. The
     * start is printed with the date pattern 'YYYY-MM-dd HH:mm' and the end with 'HH:mm' only, and
     * unlike bindDataWithLesson the PPT marker is left untouched.
     */
    public void bindDataWithReplayLesson(Lesson lesson) {
        if (lesson == null) {
            Logger.debug("CourseInfoView", "bind data lesson == null");
        } else {
            courseTimeView.setText(String.format("%s ~ %s",
                    lesson.getBeginTime().toString("YYYY-MM-dd HH:mm"), lesson.getEndTime().toString("HH:mm")));
            setCourseType(lesson.getType());
            setCourseSubject(lesson.getSubject());
        }
    }

    /**
     * Same-day schedule form: both ends use HH:mm, so a lesson from 14:00 to 15:30 reads '14:00 ~
     * 15:30'. A null lesson is only logged and the old content stays.
     */
    public void bindDataWithLesson(Lesson lesson) {
        if (lesson == null) {
            Logger.debug("CourseInfoView", "bind data lesson == null");
        } else {
            courseTimeView.setText(String.format("%s ~ %s",
                lesson.getBeginTime().toString("HH:mm"), lesson.getEndTime().toString("HH:mm")));
            setCourseType(lesson.getType());
            setCourseSubject(lesson.getSubject());
            // The PPT marker shows exactly when the lesson has a non-empty PPT id;
            // TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(lesson.getPptId())) {
                pptLabel.setVisibility(View.GONE);
            } else {
                pptLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks one of three texts for the time line: a completion message, '暂未预约' when there is no
     * next lesson, or the nearest lesson's date and time range. A null course returns before any
     * view changes.
     */
    public void bindDataWithCourse(Course course) {
        if (course == null) {
            Logger.debug("CourseInfoView", "bind data with course: lesson == null");
            return;
        }

        // Compact mode hides the subject with INVISIBLE rather than GONE, so it still takes its
        // layout space; the subject text is refreshed only when the button is shown.
        if (DensityUtils.isCompactMode()) {
            subjectButton.setVisibility(INVISIBLE);
        } else {
            subjectButton.setVisibility(VISIBLE);
            setCourseSubject(course.getSubject());
        }

        // Both lines are reset to visible first because the first two branches below hide the type
        // line, and a later bind into the same view must bring it back.
        courseTimeView.setVisibility(View.VISIBLE);
        courseTypeView.setVisibility(View.VISIBLE);

        // Compact mode uses the short wording; a Trial course gets the trial wording in both
        // modes.
        if (course.isCompleted()) {
            if (DensityUtils.isCompactMode()) {
                courseTimeView.setText(course.getType() == Course.Type.Trial ? "试听完成" : "已完成");
            } else {
                courseTimeView.setText(course.getType() == Course.Type.Trial ? "试听完成，可购买正式课程" : "已完成，可继续购买课程");
            }

            courseTypeView.setVisibility(GONE);
        } else if (!course.containsNextLesson()) {
            courseTimeView.setText("暂未预约");
            courseTypeView.setVisibility(GONE);
        } else {
            // Reached only when containsNextLesson() returned true; the nearest lesson supplies
            // date, time and type, e.g. '3月5日 14:00 ~ 15:00'.
            courseTimeView.setText(String.format("%s ~ %s",
                    course.getNearLesson().getBeginTime().toString("M月d日 HH:mm"),
                    course.getNearLesson().getEndTime().toString("HH:mm")));

            setCourseType(course.getNearLesson().getType());
        }
    }

    /**
     * A null subject shows '未知' and keeps the previous text colour; a subject outside the eight
     * listed cases gets its description but also keeps whatever colour the button already had.
     */
    private void setCourseSubject(Subject subject) {
        if (subject == null) {
            subjectButton.setText("未知");
        } else {
            subjectButton.setText(subject.getDesc());
            switch (subject) {
                case Chinese:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_chinese));
                    break;
                case Mathematics:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_math));
                    break;
                case English:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_english));
                    break;
                case Physics:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_physics));
                    break;
                case Chemistry:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_chemistry));
                    break;
                case Biology:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_biology));
                    break;
                case Geography:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_geography));
                    break;
                case Politics:
                    subjectButton.setTextColor(getResources().getColor(R.color.subject_politics));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Anything other than Trial or Regular, including null, becomes '[未知]'. The label is also
     * forced visible, undoing the GONE that bindDataWithCourse's status branches set.
     */
    private void setCourseType(Course.Type type) {
        courseTypeView.setVisibility(View.VISIBLE);

        if (type == Course.Type.Trial) {
            courseTypeView.setText("[试听课]");
        } else if (type == Course.Type.Regular) {
            courseTypeView.setText("[正式课]");
        } else {
            courseTypeView.setText("[未知]");
        }

        courseTypeView.setVisibility(View.VISIBLE);
    }
}
