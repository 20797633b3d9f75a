/*
 * Shows a classroom banner telling the student whether the teacher has not arrived, is present or
 * has left. It also holds a call-teacher button and a contact button, both restyled to match that
 * state. Child views are bound in onFinishInflate, so the setters that touch them without a null
 * check only work once the view has been inflated from XML. setHasTeacher is the main entry: it
 * advances classState, resolves the teacher's display name and rebuilds the text through
 * updateNoticeText. The name comes either from the given user or from an asynchronous lookup by
 * teacherUid. The public firstShow field gates the intro: only while it equals NOTICE_START_SHOW
 * does an update play the show animation and schedule an automatic hide five seconds later.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ClassRoomNoticeView extends LinearLayout {
    // 通知尚未开始显示
    public static final int NOTICE_NOT_START_SHOW = 1;
    // 通知开始显示
    public static final int NOTICE_START_SHOW = 2;
    // 通知已经显示过
    public static final int NOTICE_SHOW_DONE = 3;

    public static final int TEACHER_NOT_ENTER = 1;  // 老师未进入教室
    public static final int TEACHER_IN_CLASS = 2;   // 老师在教室内
    public static final int TEACHER_LEAVE = 3;      // 老师离开教室

    /**
     * Set on the first accepted call to initClassRoomNoticePosition, so the margins are computed
     * only once.
     */
    private boolean positionInitialized;
    public int firstShow = NOTICE_NOT_START_SHOW;
    /**
     * Set by setVisibility once firstShow is NOTICE_SHOW_DONE; a pending delayed hide checks it
     * and skips the hide animation.
     */
    boolean autoHideDisabled;

    /**
     * Read only by getTeacherName; 0 means no uid has been given, and then no lookup is made.
     */
    private long teacherUid;
    // 课堂状态
    private int classState = TEACHER_NOT_ENTER;
    /**
     * Also serves as a marker: while the name still equals this default, setHasTeacher tries again
     * to obtain the real name.
     */
    private String teacherName = "老师";

    private TextView noticeContentView;
    private TextView lessonTypeView;
    private TextView lessonDateView;
    private Button callTeacherButton;
    private Button contactHeadTeacherButton;

    public ClassRoomNoticeView(Context context) {
        super(context);
    }

    public ClassRoomNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRoomNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        noticeContentView = (TextView) findViewById(R.id.notice_content);
        lessonTypeView = (TextView) findViewById(R.id.lesson_type);
        lessonDateView = (TextView) findViewById(R.id.lesson_date);

        callTeacherButton = (Button) findViewById(R.id.call_teacher);
        contactHeadTeacherButton = (Button) findViewById(R.id.contact_headteacher);
    }

    public int getClassState() {
        return classState;
    }
    public void setClassState(int state) {
        classState = state;
    }

    public void setCallStudentButtonClickListener(OnClickListener listener) {
        if (null != callTeacherButton) {
            callTeacherButton.setOnClickListener(listener);
        }
    }

    public void setContactButtonClickListener(OnClickListener listener) {
        if (null != contactHeadTeacherButton) {
            contactHeadTeacherButton.setOnClickListener(listener);
        }
    }

    public void setTeacherUid(long teacherUid) {
        this.teacherUid = teacherUid;
    }

    /**
     * Places this view relative to an anchor in window coordinates: the left margin is the
     * anchor's x minus 280dp and the top margin is the anchor's y minus 10dp. For example, if
     * 280dp converts to 560px and the anchor sits at x=1000, the left margin becomes 440. The
     * layout params are cast to RelativeLayout.LayoutParams, so the parent must be a
     * RelativeLayout.
     */
    public void initClassRoomNoticePosition(View anchorView) {
        if (anchorView == null || positionInitialized) {
            return;
        }

        // Marked before the calculation, so any later call, even with a different anchor, does
        // nothing.
        positionInitialized = true;
        int [] anchorPospition = new int[2];
        anchorView.getLocationInWindow(anchorPospition);

        final int leftMargin = DensityUtils.dpToPx(getContext(), 280.0F);
        int topMargin = DensityUtils.dpToPx(getContext(), 10.0F);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(anchorPospition[0] - leftMargin, anchorPospition[1] - topMargin, 0, 0);
        setLayoutParams(params);
    }

    public void setContactButtonText(String text) {
        contactHeadTeacherButton.setText(text);
    }

    public void setNoticeText(String text) {
        noticeContentView.setText(text);
    }

    public void setLessonTypeName(String lessonTypeName) {
        lessonTypeView.setText(lessonTypeName);
    }

    public void setLessonDate(String lessonDate) {
        lessonDateView.setText(lessonDate);
    }

    /**
     * 设置老师信息（在线或者离线）提示
     * @param user 教室内的老师，为空表示老师不在教室
     * @param listener 通知显示和隐藏动画的回调
     */
    public void setHasTeacher(User user, final Animation.AnimationListener listener) {
        // 还没有获取过老师的姓名
        if ("老师".equals(teacherName)) {
            // With a user, the name is taken at once; without one, a lookup by teacherUid runs and
            // updates the text later, so the default name may be shown first.
            if (user != null){
                teacherName = user.getDisplayName();
            } else {
                getTeacherName();
            }
        }
        // A user means IN_CLASS. No user after IN_CLASS or LEAVE means LEAVE. Any other update
        // without a user gives NOT_ENTER.
        classState = user != null ? TEACHER_IN_CLASS
                : (classState == TEACHER_IN_CLASS || classState == TEACHER_LEAVE
                        ? TEACHER_LEAVE : TEACHER_NOT_ENTER);
        // Trace: starting at NOT_ENTER, a null keeps NOT_ENTER, a user then gives IN_CLASS, a
        // later null gives LEAVE, and further nulls keep LEAVE.
        boolean isOnline = classState == TEACHER_IN_CLASS;
        updateNoticeText();
        // While the teacher is present, the call button is hidden and the contact button gets the
        // filled yellow style with white text; otherwise it gets the bordered style with the
        // yellow text colour.
        callTeacherButton.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        contactHeadTeacherButton.setBackgroundResource(isOnline
                ? R.drawable.button_yellow_bg_selector : R.drawable.button_yellow_border_selector);
        contactHeadTeacherButton.setTextColor(getResources().getColor(isOnline ?
                R.color.white : R.color.classroom_notice_yellow_button_color));

        // 是首次显示才启动动画
        if (firstShow == NOTICE_START_SHOW) {
            // The listener is not attached to the show animation, so its onAnimationStart is
            // called here with null, and its onAnimationEnd later comes from the hide animation.
            // Every call made in this state replays the animation and posts another delayed hide.
            startShowAnim();
            if (null != listener) {
                listener.onAnimationStart(null);
            }
            // Runs on the UI thread after 5000 ms. If setVisibility was called meanwhile while
            // firstShow was NOTICE_SHOW_DONE, both the hide animation and the listener's end
            // callback are skipped.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!autoHideDisabled) {
                        startHideAnim(listener);
                    }
                }
            }, 5 * 1000);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // This also fires for the view's own calls in startShowAnim and at the end of the hide
        // animation, not only for outside callers.
        if (firstShow == NOTICE_SHOW_DONE) {
            autoHideDisabled = true;
        }
    }

    /**
     * 获取老师的展示名称
     */
    private void getTeacherName() {
        // Without a uid there is nothing to look up, so the notice keeps the default name.
        if (0 == teacherUid) {
            return;
        }
        // The result is delivered on the main thread because the callback changes view text; a
        // null user leaves the name unchanged, and errors are only logged.
        UserManager.INSTANCE().getUserById(teacherUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (null == user) {
                            return;
                        }
                        teacherName = user.getDisplayName();
                        updateNoticeText();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error("ClassRoomNoticeView", "getUser failure.", throwable);
                    }
                });
    }

    /**
     * Builds the text from the current classState and teacherName; any other state value leaves
     * the existing text unchanged.
     */
    private void updateNoticeText() {
        if (null != noticeContentView) {
            switch (classState) {
                case TEACHER_NOT_ENTER: // 老师不在课堂
                    noticeContentView.setText(teacherName + "暂时未到，" + "请耐心等待或呼叫他");
                    break;
                case TEACHER_IN_CLASS: // 老师在线
                    noticeContentView.setText("上课中...");
                    break;
                case TEACHER_LEAVE: // 老师离开了课堂
                    noticeContentView.setText("课程还在继续，" + "但" + teacherName + "已经离开");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 启动老师通知显示的动画
     */
    public void startShowAnim() {
        setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Grows from nothing around a pivot at 110% of the view's width and 10% of its height, a
        // point just right of its top-right corner. AnimationSet(true) makes the fade and the
        // scale share one interpolator and the 170 ms duration.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(170);
        startAnimation(animationSet);
    }

    /**
     * 启动通知消失的动画
     * @param listener 动画结束后回调
     */
    public void startHideAnim(final Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // Mirror of the show animation: it shrinks and fades toward the same pivot over 170 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(170);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The caller's end callback runs first. Setting GONE afterwards is what removes
                // the view, since without fillAfter it returns to full size and opacity once the
                // animation ends.
                if (null != listener) {
                    listener.onAnimationEnd(animation);
                }
                ClassRoomNoticeView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animationSet);
    }
}
