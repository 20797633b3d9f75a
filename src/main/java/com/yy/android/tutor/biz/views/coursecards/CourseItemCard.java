/*
 * Builds one schedule list card for a single lesson: a CourseInfoView and a LessonStateView on
 * top, then a row of action buttons and an optional preparation note. bindData stores the lesson,
 * binds both child views and decides which buttons are shown, and from that whether the button row
 * and its divider appear. The click handlers are set once in initViews and read the stored lesson
 * at click time, so they act on the last bound lesson and do nothing before the first bind. PPT
 * and playback open activities directly, while trial and evaluation requests are posted on the
 * EventBus as CallAction objects.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.events.LessonCommand;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.biz.views.player.PptActivity;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.student.R;

/**
 * 课程表the item of list(for course list)
 * <p/>
 * 显示一节课的基本信息：
 * 时间||状态||科目
 * 预习按钮回放按钮
 * <p/>
 */
public class CourseItemCard extends RelativeLayout {
    private CourseInfoView courseInfoView;
    private LessonStateView lessonStateView;
    private Button viewPptButton;
    private Button viewTrialButton;
    private Button viewEvaluateButton;
    private Button recordButton;
    private View line2View;
    private View buttonsLayout;

    private TextView additionText;
    private View additionGroup;

    /**
     * Null until the first successful bindData; a null bind leaves the previous value in place.
     */
    private Lesson lesson = null;

    public CourseItemCard(Context context) {
        super(context);
        initViews();
    }

    public CourseItemCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CourseItemCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CourseInfoView getCourseInfoView() {
        return courseInfoView;
    }

    private void initViews() {
        inflate(getContext(), R.layout.course_item_card, this);

        courseInfoView = (CourseInfoView) findViewById(R.id.course_info_view);
        lessonStateView = (LessonStateView) findViewById(R.id.lesson_state_view);
        line2View = findViewById(R.id.course_item_card_line2);
        buttonsLayout = findViewById(R.id.ll_view_buttons);

        viewPptButton = (Button) findViewById(R.id.bt_view_ppt);
        viewTrialButton = (Button) findViewById(R.id.bt_view_trial);
        viewEvaluateButton = (Button) findViewById(R.id.bt_view_evaluate);
        recordButton = (Button) findViewById(R.id.bt_view_record);

        additionText = (TextView) findViewById(R.id.course_addition_text);
        additionGroup = findViewById(R.id.course_addition_group);

        // Reports a stat event, then opens PptActivity with the lesson id, PPT id and WB session
        // id as extras.
        viewPptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("CourseItemCard", " press " + "viewPptButton");
                if (lesson != null) {
                    ActionStat.reportAction(StatEvent.COURSEPLAN_VIEWPPT.eventId(), "", "CourseItemCard", null);
                    Intent intent = new Intent(getContext(), PptActivity.class);
                    intent.putExtra("lesson_id", lesson.getId());
                    intent.putExtra("ppt_id", lesson.getPptId());
                    intent.putExtra("wb_session_id", lesson.getWBSessionId());
                    getContext().startActivity(intent);
                }
            }
        });

        // Posts a LessonCommand with VIEW_TRIAL and TutorReason.Normal; bindData makes this button
        // visible only for trial lessons where amITeacher() is true.
        viewTrialButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("CourseItemCard", " press " + "viewTrialButton");
                if (lesson != null) {
                    dispatchCommand(new LessonCommand(CourseAction.ActionIds.VIEW_TRIAL, lesson, TutorReason.Normal));
                }
            }
        });

        // Only the lesson id travels with the evaluation request, not the whole lesson.
        viewEvaluateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("CourseItemCard", " press " + "viewEvaluateButton");
                if (lesson != null) {
                    dispatchCommand(new CourseAction(CourseAction.ActionIds.VIEW_EVALUATION, lesson.getId()));
                }
            }
        });

        // Reports the playback stat, then wraps the lesson in RecordingData and hands it to
        // PlayerActivity.play.
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("CourseItemCard", " press " + "recordButton");
                if (lesson != null) {
                    ActionStat.reportAction(StatEvent.COURSEPLAN_VIEWPLAYBACK.eventId(), "", "CourseItemCard", null);
                    PlayerActivity.play(getContext(), new RecordingData(lesson));
                }
            }
        });
    }

    /**
     * Accepts any CourseAction, LessonCommand included, and posts it wrapped in a CallAction with
     * this card and its context; the handling is left to whatever subscribes on the EventBus.
     */
    private void dispatchCommand(CourseAction command) {
        EventBus.getInstance().post(new CallAction(command, this, getContext()));
    }

    /**
     * A null lesson is logged and ignored, so the card keeps its previous content and click
     * target.
     */
    public void bindData(Lesson lesson) {
        if (lesson == null) {
            Logger.error("CourseItemCard", "bind data lesson is null");
            return;
        }

        this.lesson = lesson;

        // The child views are bound first; the record button below asks
        // lessonStateView.hasRecord(), which is read after this bind to this lesson.
        lessonStateView.bindData(lesson);
        courseInfoView.bindDataWithLesson(lesson);

        // Set to true if any of the four buttons is shown. Example: a lesson with a PPT id but not
        // a teacher's trial, without a record and not Completed shows only the PPT button, yet the
        // flag still makes the row appear; a lesson matching none of the four hides both the row
        // and the divider.
        boolean needViewLine = false;

        if (StringUtils.isEmpty(lesson.getPptId())) {
            needViewLine = false;
            viewPptButton.setVisibility(GONE);
        } else {
            needViewLine = true;
            viewPptButton.setVisibility(VISIBLE);
        }

        // The trial button needs both a trial lesson and the viewer being its teacher.
        if (lesson.isTrial() && lesson.amITeacher()) {
            needViewLine = true;
            viewTrialButton.setVisibility(VISIBLE);
        } else {
            viewTrialButton.setVisibility(GONE);
        }

        if (lessonStateView.hasRecord()) {
            needViewLine = true;
            recordButton.setVisibility(VISIBLE);
        } else {
            recordButton.setVisibility(GONE);
        }

        //Support view eva
        if (lesson.getStatus() == Lesson.Status.Completed) {
            // Evaluation is offered only for lessons in Completed status.
            viewEvaluateButton.setVisibility(VISIBLE);
            needViewLine = true;
        } else {
            viewEvaluateButton.setVisibility(GONE);
        }

        // The divider and the button row are toggled together, so the divider never shows above an
        // empty row.
        if (!needViewLine) {
            line2View.setVisibility(GONE);
            buttonsLayout.setVisibility(GONE);
        } else {
            line2View.setVisibility(VISIBLE);
            buttonsLayout.setVisibility(VISIBLE);
        }

        // The preparation note appears only when its text is non-empty and the viewer is the
        // lesson's teacher; in every other case the whole group is hidden, even if an earlier bind
        // had shown it.
        if (!StringUtils.isEmpty(lesson.getPreparation()) && lesson.amITeacher()) {
            additionText.setText(lesson.getPreparation());
            additionGroup.setVisibility(VISIBLE);
        } else {
            additionGroup.setVisibility(GONE);
        }
    }

}
