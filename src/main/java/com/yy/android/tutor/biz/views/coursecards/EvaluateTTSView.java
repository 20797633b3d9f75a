/*
 * Card view that shows a lesson's comment to the student, or a button that posts an evaluate
 * action when that comment is missing or invalid. bindData decides from the viewer's side and role
 * which sections show and stores the card-level result in visibilityState for visibility() to
 * report. bindComment fills the labels and up to five voice clips at once and starts an
 * asynchronous teacher lookup, whose name and seniority TeacherUserCallback writes back on the
 * main thread. The subscription field is shared with TeacherUserCallback and TeacherErrorCallback,
 * which each end it; stopPlay halts every clip slot.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.CommentToStudent;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.SoundDetail;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.controls.PlaySoundView;
import com.yy.android.tutor.student.R;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EvaluateTTSView extends LinearLayout {

    static final String TAG = "EvaluateTTSView";

    /**
     * Package-visible, like schoolAge, so TeacherUserCallback can write the teacher's name and
     * seniority.
     */
    TextView userName;
    TextView schoolAge;
    private TextView classTime;
    private ViewGroup dispositionItem;
    private ViewGroup degreeItem;
    private TextView dispositionText;
    private TextView degreeText;
    private TextView coordinateText;
    private Button gotoEvaButton;
    private ViewGroup gotoEvaLayout;
    private ViewGroup hasEvaLayout;
    private ViewGroup noEvaItem;
    private ViewGroup hasEvaItem;
    private String lessonId;
    private ActionBar.OnNavigationListener itemClickListener;
    private View soundNilView;
    /**
     * Five fixed clip slots; slot i shows comment.soundAt(i) for i from 0 to 4.
     */
    private PlaySoundView[] soundViews = new PlaySoundView[5];

    /**
     * Kept so the evaluate button can finish the hosting activity.
     */
    private Context context = null;

    /**
     * Current teacher lookup; replaced on each bindComment and ended by the callbacks, so only the
     * latest lookup writes the name fields.
     */
    Subscription subscription = null;

    /**
     * Card-level visibility decided by bindData; bindData never applies it to this view's own
     * visibility.
     */
    private int visibilityState = VISIBLE;

    public EvaluateTTSView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EvaluateTTSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EvaluateTTSView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setItemClickListener(ActionBar.OnNavigationListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inflates the layout into this view and caches its children; all detail views, including the
     * five sound slots, are looked up inside hasEvaLayout.
     */
    private void initView() {
        inflate(getContext(), R.layout.evaluate_tts_view, this);
        schoolAge = (TextView) findViewById(R.id.school_age);
        userName = (TextView) findViewById(R.id.user_name);
        classTime = (TextView) findViewById(R.id.class_time);
        gotoEvaButton = (Button) findViewById(R.id.bt_go_eva);
        gotoEvaLayout = (ViewGroup) findViewById(R.id.vg_goto_eva);
        hasEvaLayout = (ViewGroup) findViewById(R.id.vg_has_eva);

        noEvaItem = (ViewGroup) hasEvaLayout.findViewById(R.id.ll_no_eva_item);
        hasEvaItem = (ViewGroup) hasEvaLayout.findViewById(R.id.ll_has_eva_item);
        dispositionItem = (ViewGroup) hasEvaLayout.findViewById(R.id.ll_eva_disposition_item);
        degreeItem = (ViewGroup) hasEvaLayout.findViewById(R.id.ll_eva_degree_item);
        dispositionText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_disposition);
        degreeText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_degree);
        coordinateText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_coordinate);
        
        soundNilView = hasEvaLayout.findViewById(R.id.tv_eva_sound_nil);

        soundViews[0] = (PlaySoundView) hasEvaLayout.findViewById(R.id.ps_sound_view1);
        soundViews[1] = (PlaySoundView) hasEvaLayout.findViewById(R.id.ps_sound_view2);
        soundViews[2] = (PlaySoundView) hasEvaLayout.findViewById(R.id.ps_sound_view3);
        soundViews[3] = (PlaySoundView) hasEvaLayout.findViewById(R.id.ps_sound_view4);
        soundViews[4] = (PlaySoundView) hasEvaLayout.findViewById(R.id.ps_sound_view5);
        
        gotoEvaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // to evaluate student
                CourseAction action = new CourseAction(CourseAction.ActionIds.EVALUATE, lessonId);
                // Acts only without an item click listener and with an Activity context: it posts
                // the evaluate action for the lessonId current at click time and closes the
                // activity.
                if (itemClickListener == null && context instanceof Activity) {
                    EventBus.getInstance().post(new CallAction(action, null, context));
                    ((Activity) context).finish();
                }
            }
        });
    }

    public int visibility() {
        return visibilityState;
    }

    public void setLessonId(String id) {
        lessonId = id;
    }

    /**
     * Stops every slot, skipping any that the layout lookup left null.
     */
    public void stopPlay() {
        for (int i = 0; i < 5; i++) {
            PlaySoundView soundView = soundViews[i];
            if (soundView != null) {
                soundView.stopRecordFile();
            }
        }
    }

    /**
     * A null lesson only marks the card GONE and leaves the child views untouched. The teacher
     * sees the evaluate prompt when the comment is missing or invalid, else its details; for any
     * other viewer the prompt is hidden and the role rules below decide whether the details show.
     */
    public void bindData(Lesson data) {
        if (data == null) {
            visibilityState = GONE;
            Logger.d(TAG, "error: EvaluateForStudentView bindData but the lesson == null");
            return;
        } else {
            visibilityState = VISIBLE;
        }

        lessonId = data.getId();
        CommentToStudent comment = data.getCommentToStudent();
        boolean shouldGotoEva = comment == null || !comment.isValid();

        if (data.amITeacher()) {
            // 老师显示学生的评价
            if (shouldGotoEva) {
                gotoEvaLayout.setVisibility(VISIBLE);
                hasEvaLayout.setVisibility(GONE);
            } else {
                gotoEvaLayout.setVisibility(GONE);
                hasEvaLayout.setVisibility(VISIBLE);
                boolean hasComment = bindComment(data);
                if (!hasComment) {
                    hasEvaItem.setVisibility(GONE);
                    noEvaItem.setVisibility(VISIBLE);
                } else {
                    hasEvaItem.setVisibility(VISIBLE);
                    noEvaItem.setVisibility(GONE);
                }
            }
        } else {
            gotoEvaLayout.setVisibility(GONE);
            // 学生/顾问显示学生自己的评价
            boolean visible = false;
            Role role = DensityUtils.getMyRole();
            // Trial lessons show details only to Teacher, Consultant and Support roles; other
            // lessons show them to every role except Consultant. Example: a Consultant sees a
            // trial lesson's details but not a non-trial one's.
            if (data.isTrial()) {
                if (role == Role.Teacher || role == Role.Consultant || role == Role.Support) {
                    visible = true;
                }
            } else {
                if (role != Role.Consultant) {
                    visible = true;
                }
            }
            // Hidden details also mark the whole card GONE.
            if (!visible) {
                hasEvaLayout.setVisibility(GONE);
                visibilityState = GONE;
            } else {
                hasEvaLayout.setVisibility(VISIBLE);
                // The comment row shows only when bindComment found an inner comment; otherwise
                // the no-comment row shows.
                boolean hasComment = bindComment(data);
                if (!hasComment) {
                    hasEvaItem.setVisibility(GONE);
                    noEvaItem.setVisibility(VISIBLE);
                } else {
                    hasEvaItem.setVisibility(VISIBLE);
                    noEvaItem.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns true only when the comment to student and its inner comment are both non-null, and
     * starts the teacher lookup in every case.
     */
    private boolean bindComment(Lesson data) {
        boolean hasComment = false;
        long teacherUid = data.getTeacherUid();
        // Ending the previous lookup first keeps an older result from overwriting the teacher
        // shown for the lesson now bound.
        RxUtils.unsubscribe(subscription);
        subscription = UserManager.INSTANCE().getUserById(teacherUid).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new TeacherUserCallback(this, teacherUid), new TeacherErrorCallback(this));

        CommentToStudent clazzComment = data.getCommentToStudent();
        if (clazzComment != null) {
            CommentToStudent.Comment comment = clazzComment.getComment();
            if (comment != null) {
                hasComment = true;
                DateTime createTime = clazzComment.getCreateTime();
                // The month_day resource string is the date part of a Joda-Time pattern, followed
                // by two spaces and hours:minutes.
                classTime.setText(createTime.toString(String.format("%s  HH:mm",
                        getResources().getString(R.string.month_day))));

                // A label of R.string.invalid hides its whole row, so a disposition outside 1 and
                // 2 or a degree outside 1 to 3 shows no row at all.
                int val = dispositionLabel(comment);
                dispositionItem.setVisibility(val != R.string.invalid ? VISIBLE : GONE);
                val = degreeLabel(comment);
                degreeItem.setVisibility(val != R.string.invalid ? VISIBLE : GONE);

                // Each label helper is called again here for the text; it is a plain switch, so
                // the result matches the visibility check above.
                dispositionText.setText(dispositionLabel(comment));
                degreeText.setText(degreeLabel(comment));

                int labelId;
                // coordinate values 1, 2 and 3 map to their own labels; any other value shows the
                // invalid label, and this row has no visibility toggle here.
                switch (comment.coordinate) {
                case 1:
                    labelId = R.string.coordinate_good;
                    break;
                case 2:
                    labelId = R.string.coordinate_mid;
                    break;
                case 3:
                    labelId = R.string.coordinate_bad;
                    break;
                default:
                    labelId = R.string.invalid;
                    break;
                }
                coordinateText.setText(labelId);

                // Set once any of the five slots gets a valid clip; the placeholder shows only
                // when none does.
                boolean hasSoundBar = false;
                for (int i = 0; i < 5; i++) {
                    SoundDetail sound = comment.soundAt(i);
                    PlaySoundView soundView = soundViews[i];
                    if (sound != null && sound.isValid()) {
                        String tag = sound.tag;
                        // An unrecognised tag leaves the label id at 0, which is passed on to
                        // setSoundLabel as is.
                        int labelId1 = 0;
                        if (StringUtils.equals(tag, "content")) {
                            labelId1 = R.string.rs_content_sound_label;
                        } else if (StringUtils.equals(tag, "advantage")) {
                            labelId1 = R.string.rs_advantage_sound_label;
                        } else if (StringUtils.equals(tag, "trouble")) {
                            labelId1 = R.string.rs_trouble_sound_label;
                        } else if (StringUtils.equals(tag, "help")) {
                            labelId1 = R.string.rs_help_sound_label;
                        } else if (StringUtils.equals(tag, "tutor")) {
                            labelId1 = R.string.rs_tutor_sound_label;
                        } else if (StringUtils.equals(tag, "last")) {
                            labelId1 = R.string.rs_regular_last_sound_label;
                        } else if (StringUtils.equals(tag, "plan")) {
                            labelId1 = R.string.rs_plan_sound_label;
                        }
                        soundView.setSoundLabel(labelId1);
                        soundView.setSound(sound);
                        soundView.setVisibility(VISIBLE);
                        hasSoundBar = true;
                    } else {
                        // Invalid or missing clips hide their slot, so slots shown by an earlier
                        // binding disappear too.
                        soundView.setVisibility(GONE);
                    }
                }
                soundNilView.setVisibility(hasSoundBar ? GONE : VISIBLE);
            }
        }
        
        return hasComment;
    }

    /**
     * Maps disposition 1 and 2 to their labels and anything else to R.string.invalid, which
     * callers use as the hide signal.
     */
    private static int dispositionLabel(CommentToStudent.Comment comment) {
        switch (comment.disposition) {
        case 1:
            return R.string.disposition_inbound;
        case 2:
            return R.string.disposition_outbound;
        }

        return R.string.invalid;
    }

    /**
     * Maps degree 1, 2 and 3 to good, mid and bad labels and anything else to R.string.invalid.
     */
    private static int degreeLabel(CommentToStudent.Comment comment) {
        switch (comment.degree) {
        case 1:
            return R.string.degree_good;
        case 2:
            return R.string.degree_mid;
        case 3:
            return R.string.degree_bad;
        }

        return R.string.invalid;
    }

}
