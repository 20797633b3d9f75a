/*
 * A lesson row widget that shows a state button and the other party's name, second info line and
 * avatar. bindData picks the button's look from the lesson status, preferring the lesson's flag
 * through applyStatus. When the flag is -1, it derives a fallback flag value from the status and
 * canEnterClass. It then resolves the peer uid, cancels any earlier user lookup and subscribes
 * UserBinder and UserErrorHandler, which fill the user fields on the main thread. Clicks on the
 * avatar and on an enabled button post CallAction events to the EventBus instead of acting
 * directly.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CallTeacherRequest;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.events.LessonCommand;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonFlag;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.student.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LessonStateView extends RelativeLayout {
    /**
     * The pending user lookup, kept so that rebinding a recycled view can cancel the earlier
     * request before starting a new one.
     */
    private Subscription userSubscription;
    /**
     * These fields are package-private so UserBinder can fill them; user stays null until a lookup
     * succeeds.
     */
    CircularImageView avatarImage;
    TextView userName;
    TextView schoolAge;
    User user;
    private Button stateButton;
    private Lesson lesson;
    /**
     * Uid of the other party, set in bindData; the avatar click sends it along with the current
     * user.
     */
    private long peerUid;
    /**
     * Set from the LF_RECORD bit in applyStatus and cleared on every bind.
     */
    private boolean hasRecordFlag;

    public LessonStateView(Context context) {
        super(context);
        userSubscription = null;
        hasRecordFlag = false;

        initViews();
    }

    public LessonStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        userSubscription = null;
        hasRecordFlag = false;

        initViews();
    }

    public LessonStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        userSubscription = null;
        hasRecordFlag = false;
        initViews();
    }

    private void initViews() {
        // inflate attaches lesson_state_view to this layout, so the findViewById calls below
        // search its inflated children.
        inflate(getContext(), R.layout.lesson_state_view, this);
        avatarImage = (CircularImageView) findViewById(R.id.user_avatar_image);
        userName = (TextView) findViewById(R.id.user_name);
        schoolAge = (TextView) findViewById(R.id.school_age);
        stateButton = (Button) findViewById(R.id.state_button);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries peerUid and user as they are at click time; before the
                // lookup completes, user can still be null.
                CallTeacherRequest data = new CallTeacherRequest(
                        CourseAction.ActionIds.VIEW_USER_INFO, peerUid, user);
                CallAction action = new CallAction(data, LessonStateView.this, getContext());

                EventBus.getInstance().post(action);
            }
        });
    }

    public boolean hasRecord() {
        // True only when the applied flag had LF_RECORD and the lesson has a non-empty WB session
        // id; it reads the lesson field, so bindData must have stored a lesson first.
        return hasRecordFlag && !StringUtils.isEmpty(lesson.getWBSessionId());
    }

    public void bindData(Lesson lesson) {
        // A null lesson leaves the view unchanged, including its earlier user lookup.
        if (lesson != null) {
            this.lesson = lesson;
            // Reset so a recycled view does not keep the record state of its previous lesson; the
            // Expired and Canceled paths never set it.
            hasRecordFlag = false;

            Lesson.Status lessonStatus = lesson.getStatus();
            switch (lessonStatus) {
                case Initial:
                case InClass:
                case Ready:
                case Completed: {
                    // The lesson's flag is used unless it is -1. In that case a fallback value
                    // goes to applyStatus: InClass gives 3, Completed gives 2 (3 if
                    // canEnterClass), and Initial or Ready give 0 (1 if canEnterClass).
                    if (!applyStatus(lesson.getFlag(), lessonStatus)) {
                        long status = 3;
                        if (lessonStatus != Lesson.Status.InClass) {
                            if (lessonStatus == Lesson.Status.Completed) {
                                status = 2;
                                if (lesson.canEnterClass()) {
                                    status = 3;
                                }
                            } else {
                                status = 0;
                                if (lesson.canEnterClass()) {
                                    status = 1;
                                }
                            }
                        }
                        // The result is ignored: status is never -1 here, so applyStatus always
                        // takes its flag branch.
                        applyStatus(status, lessonStatus);
                    }
                    break;
                }

                case Expired: {
                    // Expired and Canceled both show a disabled grey button with no click action,
                    // differing only in text.
                    stateButton.setVisibility(View.VISIBLE);
                    stateButton.setEnabled(false);
                    stateButton.setOnClickListener(null);
                    stateButton.setText(R.string.lesson_time_out);
                    stateButton.setTextColor(getResources().getColor(R.color.ccc));
                    break;
                }

                case Canceled: {
                    stateButton.setVisibility(View.VISIBLE);
                    stateButton.setEnabled(false);
                    stateButton.setOnClickListener(null);
                    stateButton.setText(R.string.lesson_cancel);
                    stateButton.setTextColor(getResources().getColor(R.color.ccc));
                    break;
                }

                default: {
                    // Any other status hides the button.
                    stateButton.setVisibility(View.GONE);
                    stateButton.setEnabled(false);
                    break;
                }
            }

            // isStudent decides whose uid is the peer: true takes the student uid and later picks
            // the student default avatar.
            boolean peerIsStudent = DensityUtils.isStudent();
            peerUid = (peerIsStudent) ? lesson.getStudentUid() : lesson.getTeacherUid();

            // Cancels the previous lookup first, so a slow response for an earlier lesson cannot
            // overwrite this lesson's user.
            RxUtils.unsubscribe(userSubscription);
            userSubscription = UserManager.INSTANCE().getUserById(peerUid).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new UserBinder(this, peerIsStudent),
                    new UserErrorHandler(this));
        }
    }

    /**
     * Returns false only for -1, leaving the button untouched so the caller can fall back. With
     * LF_EnterClass the button is enabled and posts ENTER_CLASS. Otherwise it is grey and
     * disabled, and its text depends on status: Completed shows completion, Initial a countdown,
     * and other statuses hide it.
     */
    private boolean applyStatus(long flagValue, Lesson.Status lessonStatus) {
        boolean flagEffect = true;

        if (flagValue != -1) {
            LessonFlag flag = new LessonFlag(flagValue);

            // 可进入课堂
            if (flag.contains(LessonFlag.LF_EnterClass)) {
                stateButton.setTextColor(getResources().getColor(R.color.white));
                stateButton.setText(R.string.enter_to_lesson);
                stateButton.setVisibility(View.VISIBLE);
                stateButton.setEnabled(true);
                stateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 通过事件总线发送进入课堂的命令
                        LessonCommand command = new LessonCommand(CourseAction.ActionIds.ENTER_CLASS, lesson, TutorReason.Normal);
                        CallAction action = new CallAction(command, LessonStateView.this, getContext());
                        EventBus.getInstance().post(action);
                    }
                });

            } else {
                stateButton.setTextColor(getResources().getColor(R.color.ccc));
                if (lessonStatus == Lesson.Status.Completed) {
                    stateButton.setText(R.string.lesson_completion);
                    stateButton.setVisibility(View.VISIBLE);
                } else if (lessonStatus == Lesson.Status.Initial) {
                    String tip = "";
                    // Current time with the server's millis, so the countdown follows the server
                    // clock rather than the device clock.
                    DateTime serverNow = DateTime.now().withMillis(DensityUtils.getServerTime());
                    DateTime lessonBeginTime = lesson.getBeginTime();
                    DateTime todayStart = serverNow.withTimeAtStartOfDay();
                    DateTime startDayTime = lessonBeginTime.withTimeAtStartOfDay();
                    // Whole days between the two midnights, not between the exact times: 9 days
                    // gives 9 / 7 = 1 in the week text, 3 days gives the day text with 3, and 0 or
                    // 1 falls through to the hour count.
                    Duration duration = new Duration(todayStart, startDayTime);

                    long diffDay = duration.getStandardDays();
                    if (diffDay >= 7) {
                        long weekDay = diffDay / 7;
                        tip = String.format(getResources().getString(R.string.class_enter_week_time), weekDay);
                    } else if (diffDay > 1) {
                        tip = String.format(getResources().getString(R.string.class_enter_date_time),
                                diffDay);
                    } else {
                        // For today or tomorrow, the exact time to the start is used and capped at
                        // 12 hours: 15h shows 12, 5h shows 5, 40 minutes shows 40 in the minute
                        // text, and a start already reached shows the ready text.
                        duration = new Duration(serverNow, lessonBeginTime);
                        long diffHours = duration.getStandardHours();
                        if (diffHours >= 12) {
                            tip = String.format(getResources().getString(R.string.class_enter_hour_time),
                                    12);
                        } else if (diffHours >= 1) {
                            tip = String.format(getResources().getString(R.string.class_enter_hour_time),
                                    diffHours);
                        } else {
                            long diffMinites = duration.getStandardMinutes();
                            if (diffMinites > 0) {
                                tip = String.format(getResources().getString(R.string.class_enter_minutes_time),
                                        diffMinites);
                            } else {
                                tip = getResources().getString(R.string.class_enter_ready);
                            }
                        }
                    }
                    stateButton.setText(tip);
                    stateButton.setVisibility(View.VISIBLE);
                } else {
                    stateButton.setVisibility(View.GONE);
                }

                stateButton.setEnabled(false);
                stateButton.setOnClickListener(null);
            }

            // 有录像
            hasRecordFlag = flag.contains(LessonFlag.LF_RECORD);

        } else {
            // For -1 nothing is changed, so hasRecordFlag keeps the false set by bindData.
            flagEffect = false;
        }
        return flagEffect;
    }
}
