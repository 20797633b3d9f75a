/*
 * Card view that shows a lesson's comment to the teacher, or a button that posts an evaluate
 * action when that comment is missing or invalid. bindData picks which sections show from the
 * viewer's side of the lesson and records the card-level outcome in visibilityState, which callers
 * read through visibility() rather than from the view's own visibility. bindComment fills the
 * comment fields at once and starts an asynchronous lookup of the student, whose name and grade
 * StudentUserCallback writes back on the main thread. The subscription field is shared with
 * StudentUserCallback and StudentErrorCallback, which each end it when they run.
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
import com.yy.android.tutor.biz.models.CommentToTeacher;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.student.R;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EvaluateSTTView extends LinearLayout {
    static final String TAG = "EvaluateForTeacherView";
    
    /**
     * Package-visible, like studentAge, so StudentUserCallback can write the looked-up student's
     * name and grade.
     */
    TextView studentName;
    
    TextView studentAge;
    private TextView classTime;
    private TextView doneNilText;
    private TextView doneAskText;
    private TextView doneQuestionText;
    private TextView doneHelpText;
    private TextView doneAudioText;
    private TextView contentText;
    private ViewGroup gotoEvaLayout;
    private ViewGroup hasEvaLayout;
    private ViewGroup noEvaItem;
    private ViewGroup hasEvaItem;
    private Button gotoEvaButton;

    private String lessonId;
    private ActionBar.OnNavigationListener itemClickListener;

    /**
     * Current student lookup; replaced on every bindComment and ended by the callbacks, so only
     * the latest lookup can write the name fields.
     */
    Subscription subscription = null;
    /**
     * Kept so the evaluate button can finish the hosting activity.
     */
    private Context context = null;
    
    /**
     * What bindData decided for the whole card; bindData never applies it to this view's own
     * visibility.
     */
    private int visibilityState = VISIBLE;
    
    public EvaluateSTTView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EvaluateSTTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public EvaluateSTTView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    public void setItemClickListener(ActionBar.OnNavigationListener listener) {
        this.itemClickListener = listener;
    }
    
    /**
     * Inflates the layout into this view and caches its children; the comment-detail views are
     * looked up inside hasEvaLayout.
     */
    private void initView() {
        inflate(getContext(), R.layout.evaluate_stt_view, this);
        studentName = (TextView) findViewById(R.id.student_name);
        studentAge = (TextView) findViewById(R.id.student_age);
        classTime = (TextView) findViewById(R.id.student_class_time);
        gotoEvaButton = (Button) findViewById(R.id.stt_go_eva_button);
        gotoEvaLayout = (ViewGroup) findViewById(R.id.vg_stt_goto_eva);
        hasEvaLayout = (ViewGroup) findViewById(R.id.vg_stt_has_eva);
        noEvaItem = (ViewGroup) hasEvaLayout.findViewById(R.id.ll_stt_no_eva_item);
        hasEvaItem = (ViewGroup) hasEvaLayout.findViewById(R.id.ll_stt_has_eva_item);
        gotoEvaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to evaluate teacher
                CourseAction action = new CourseAction(CourseAction.ActionIds.EVALUATE, lessonId);
                // Acts only when no item click listener is set and the context is an Activity: it
                // then posts the evaluate action, carrying the lessonId current at click time, and
                // closes the activity.
                if (itemClickListener == null && context instanceof Activity) {
                    EventBus.getInstance().post(new CallAction(action, null, context));
                    ((Activity) context).finish();
                }
            }
        });
        
        likeText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_like);
        doneNilText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_done_nil);
        doneAskText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_done_ask);
        doneQuestionText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_done_question);
        doneHelpText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_done_help);
        doneAudioText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_done_audio);
        contentText = (TextView) hasEvaLayout.findViewById(R.id.tv_eva_content);
    }
    
    /**
     * Reports the card-level visibility bindData computed; VISIBLE until bindData says otherwise.
     */
    public int visibility() {
        return visibilityState;
    }
    
    public void setLessonId(String id) {
        lessonId = id;
    }
    
    /**
     * A null lesson only marks the card GONE and leaves the child views as they were. For the
     * student, a missing or invalid comment shows the evaluate prompt instead of the details; for
     * anyone else the prompt is hidden and the details show unless the lesson is regular and
     * DensityUtils reports a teacher.
     */
    public void bindData(Lesson data) {
        if (data == null) {
            visibilityState = GONE;
            Logger.d(TAG, "error: EvaluateForTeacherView bindData but the lesson == null");
            return;
        } else {
            visibilityState = VISIBLE;
        }
        lessonId = data.getId();
        CommentToTeacher comment = data.getCommentToTeacher();
        boolean shouldGotoEva = comment == null || !comment.isValid(); 
        
        if (data.amIStudent()) {
            // 学生显示老师的评价
            if (shouldGotoEva) {
                gotoEvaLayout.setVisibility(VISIBLE);
                hasEvaLayout.setVisibility(GONE);
            } else {
                gotoEvaLayout.setVisibility(GONE);
                hasEvaLayout.setVisibility(VISIBLE);
                // A valid comment may still hold no inner comment, in which case the no-comment
                // row replaces the comment row.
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
            // 老师/顾问显示老师自己的评价
            boolean visible = true;
            // Example: a regular lesson viewed where DensityUtils.isTeacher() is true hides the
            // details and marks the whole card GONE.
            if (data.isRegular() && DensityUtils.isTeacher()) {
                visible = false;
            }
            if (!visible) {
                hasEvaLayout.setVisibility(GONE);
                visibilityState = GONE;
            } else {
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
        }
    }
    
    private TextView likeText;
    
    /**
     * Returns true only when the lesson's comment to teacher and its inner comment are both
     * non-null; it starts the student lookup even when it returns false.
     */
    private boolean bindComment(Lesson data) {
        long studentUid = data.getStudentUid();
        // Ending the previous lookup first keeps an older result from overwriting the name shown
        // for the lesson now bound.
        RxUtils.unsubscribe(subscription);
        subscription = UserManager.INSTANCE().getUserById(studentUid).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StudentUserCallback(this, studentUid), new StudentErrorCallback(this));
        
        boolean hasComment = false;
        CommentToTeacher clazzComment = data.getCommentToTeacher();
        if (clazzComment != null) {
            CommentToTeacher.Comment comment = clazzComment.getComment();
            if (comment != null) {
                hasComment = true;
                    DateTime createTime = clazzComment.getCreateTime();
                    // The month_day resource string becomes the date part of a Joda-Time pattern,
                    // followed by two spaces and hours:minutes.
                    classTime.setText(createTime.toString(String.format("%s  HH:mm", getResources().getString(R.string.month_day))));
                int likeLabel;
                // like values 1 and 0 have their own labels; any other value shows the invalid
                // label.
                switch (comment.like) {
                case 1:
                    likeLabel = R.string.good_evaluate;
                    break;
                case 0:
                    likeLabel = R.string.middle_evaluate;
                    break;
                default:
                    likeLabel = R.string.invalid;
                    break;
                }
                likeText.setText(likeLabel);
                
                CommentToTeacher.TeacherDone done = new CommentToTeacher.TeacherDone(comment.done);
                // The nil row shows only when done is exactly 0; each other row follows whether
                // TeacherDone reports its value as contained.
                int visiable = comment.done == 0 ? View.VISIBLE : View.GONE;
                doneNilText.setVisibility(visiable);
                visiable = done.contains(1) ? View.VISIBLE : View.GONE;
                doneAskText.setVisibility(visiable);
                visiable = done.contains(2)  ? View.VISIBLE : View.GONE;
                doneQuestionText.setVisibility(visiable);
                visiable = done.contains(4) ? View.VISIBLE : View.GONE;
                doneHelpText.setVisibility(visiable);
                visiable = done.contains(8) ? View.VISIBLE : View.GONE;
                doneAudioText.setVisibility(visiable);
                
                // With empty comment text, contentText keeps whatever it showed before.
                if (!StringUtils.isEmpty(comment.comment)) {
                    contentText.setText(comment.comment);
                }
            }
        }

        return hasComment;
    }
    

}
