/*
 * Turns a bound Lesson's status and flag into a display state and decides whether the lesson can
 * be joined. Call bindData first: it stores the lesson and derives state and the record mark.
 * canJoin, hasRecord, rangeIn and lessonTime all read what bindData stored. joinClass and
 * postEnter post commands on the shared EventBus. joinClass drops a repeat click on the same
 * lesson within one second, using a ClickedFast shared by every instance.
 */
package com.yy.android.tutor.biz.models;

import android.content.Context;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.biz.events.LessonCommand;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class LessonStateCheck {

    private static final String TAG = "TLesson:LessonStateCheck";

    /**
     * Display states set by initState. kStateUnk also stays when the flag is -1, or when an
     * InClass or Ready lesson lacks the enter flag.
     */
    public static final int kStateUnk = 0;
    public static final int kStateJoin = 1;
    public static final int kStateCompleted = 2;
    public static final int kStateInit = 3;

    /**
     * Buckets returned by lessonTime, ordered so that a smaller type means a sooner lesson;
     * isLeast relies on that order. lessonTime never returns kLessonDayN.
     */
    public static final int kLessonImmediately = 1;
    public static final int kLessonMinutes = 2;
    public static final int kLessonHours1 = 3;
    public static final int kLessonHours12 = 4;
    public static final int kLessonDay1 = 5;
    public static final int kLessonDay7 = 6;
    public static final int kLessonDayN = 100000;

    private int state = kStateUnk;
    private Lesson lesson;
    private boolean hasRecord = false;
    /**
     * Static, so the one-second repeat check in joinClass spans all instances and all lessons.
     */
    private static ClickedFast fast = new ClickedFast();

    public int getState() {
        return state;
    }

    public Lesson getLesson() {
        return lesson;
    }

    /**
     * Needs a bound lesson. True only when the record flag was set and the lesson has a non-empty
     * WBSessionId.
     */
    public boolean hasRecord() {
        return hasRecord && !StringUtils.isEmpty(lesson.getWBSessionId());
    }

    /**
     * A lesson with the enter flag but status Completed gets kStateJoin, yet is still refused
     * here.
     */
    public boolean canJoin() {
        return state == kStateJoin && lesson.getStatus() != Lesson.Status.Completed;
    }

    public boolean rangeIn(DateTime now, DateTime endBuffer) {
        return rangeIn(lesson, now, endBuffer);
    }

    /**
     * Overlap test: the lesson must start before endBuffer and end after now. Example: a lesson
     * from 10:00 to 11:00 with now 9:50 and endBuffer 10:05 gives true; with endBuffer 9:55 it
     * gives false. A null lesson gives false.
     */
    public static boolean rangeIn(Lesson l, DateTime now, DateTime endBuffer) {
        return l != null && l.getBeginTime().isBefore(endBuffer) && l.getEndTime().isAfter(now);
    }

    public static void joinClass(Context context, Lesson lesson) {
        if (lesson != null) {
            // A second join of the same lesson id within 1000 ms is dropped with a warning. A null
            // lesson instead posts JoinClassNil with an empty message.
            if (!fast.isFast(lesson.getId())) {
                final LessonCommand lessonCommand = new LessonCommand(ClassEvent.ClassEventType.JoinClass, lesson);
                EventBus.getInstance().post(new Command(lessonCommand, context, context));
            } else {
                Logger.w(TAG, "Join class too fast!!");
            }
        } else {
            ClassEvent classEvent = new ClassEvent(ClassEvent.ClassEventType.JoinClassNil, "");
            EventBus.getInstance().post(new Command(classEvent, context, context));
        }
    }

    public void postEnter() {
        if (lesson != null) {
            // Posted as a bare LessonCommand, unlike joinClass, which wraps its command in a
            // Command with the context.
            EventBus.getInstance().post(new LessonCommand(ClassEvent.ClassEventType.CanClass, lesson));
        }
    }

    public void bindData(Lesson lesson) {
        if (lesson != null) {
            // Resetting first means nothing from a previous lesson survives a rebind. Statuses
            // outside the four listed keep kStateUnk. A null lesson leaves the old binding
            // untouched.
            this.state = kStateUnk;
            this.lesson = lesson;
            this.hasRecord = false;
            Lesson.Status status = lesson.getStatus();
            switch (status) {
                case Initial:
                case InClass:
                case Ready:
                case Completed:
                    initState(lesson.getFlag(), status);
                    break;
                default:
                    break;
            }
        }
    }

    // -1 means no flag; flag bit 1 allows joining, flag bit 2 marks a recording
    private boolean initState(long flag, Lesson.Status status) {
        boolean update = true;
        if (flag == -1L) {
            update = false;
        } else {
            LessonFlag lessonFlag = new LessonFlag(flag);
            // The enter flag wins over status, so even a Completed lesson gets kStateJoin.
            if (lessonFlag.contains(LessonFlag.LF_EnterClass)) {
                state = kStateJoin;
            } else if (status == Lesson.Status.Completed) {
                state = kStateCompleted;
            } else if (status == Lesson.Status.Initial) {
                state = kStateInit;
            } else {
                Logger.w(TAG, " initState: " + status);
            }
            hasRecord = lessonFlag.contains(LessonFlag.LF_RECORD);
        }
        // bindData ignores this result.
        return update;
    }

    public static class LessonTime {
        public final int type;
        public final long value;

        public LessonTime(int type, long value) {
            this.type = type;
            this.value = value;
        }

        /**
         * A sooner type wins outright; within the same type the value must be strictly smaller.
         * (Hours1, 3) against (Hours12, 12) is true. (Minutes, 5) against (Hours1, 1) is true.
         */
        public boolean isLeast(LessonTime lessonTime) {
            return type < lessonTime.type || (type == lessonTime.type && value < lessonTime.value);
        }
    }

    public LessonTime lessonTime() {
        // Uses server time rather than the device clock, and requires a bound lesson.
        DateTime now = DateTime.now().withMillis(Session.INSTANCE().getCurrentServerTimeMillis());
        DateTime start = lesson.getBeginTime();

        // Counts whole calendar days between the two midnights, so 23:00 today to 01:00 tomorrow
        // counts as 1 day.
        Duration d1 = new Duration(now.withTimeAtStartOfDay(), start.withTimeAtStartOfDay());
        long days = d1.getStandardDays();
        if (days >= 7) {
            return new LessonTime(kLessonDay7, days);
        } else if (days > 1) {
            return new LessonTime(kLessonDay1, days);
        } else {
            Duration d2 = new Duration(now, start);
            long hours = d2.getStandardHours();
            if (hours >= 12) {
                return new LessonTime(kLessonHours12, hours);
            } else if (hours >= 1) {
                return new LessonTime(kLessonHours1, hours);
            } else {
                long minutes = d2.getStandardMinutes();
                if (minutes > 0) {
                    return new LessonTime(kLessonMinutes, minutes);
                } else {
                    // Reached when less than a minute remains or the lesson has already begun, so
                    // the value may be 0 or negative.
                    return new LessonTime(kLessonImmediately, minutes);
                }
            }
        }
    }

    /**
     * Remembers the last joined lesson id and the time of its last accepted join.
     */
    static class ClickedFast {
        public long time;
        public String lessonId;

        boolean isFast(String newLessonId) {
            long now = System.currentTimeMillis();
            boolean fast = false;
            if (StringUtils.isEmpty(lessonId)) {
                lessonId = newLessonId;
                time = now;
            } else if (StringUtils.isEqual(newLessonId, lessonId)) {
                // A fast repeat does not refresh time, so the window runs from the last accepted
                // click. Clicks at 0, 600 and 1100 ms give false, true, false.
                if (now - time > 1000) {
                    time = now;
                } else {
                    fast = true;
                }
            } else {
                // A different lesson id is always accepted and becomes the one tracked.
                lessonId = newLessonId;
                time = now;
            }
            return fast;
        }
    }

}
