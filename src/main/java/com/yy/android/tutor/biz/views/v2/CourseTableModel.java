/*
 * Holds the student's loaded lessons, fetches more through CourseManager, and rebuilds date groups
 * for the view after every change. loadLessons picks a start time from the current list and the
 * mode, and starts one fetch at a time. Its main-thread callback stops the loading indicator and
 * appends to the list, or replaces the list on refresh. regroupLessons sorts the list, skips
 * repeated ids, labels each lesson's day and adds empty today and tomorrow placeholders. It then
 * passes the same group list to showLessons each time. unsubscribeAll stops pending work when the
 * view goes away.
 */
package com.yy.android.tutor.biz.views.v2;

import android.widget.Toast;

import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonStateCheck;
import com.yy.android.tutor.biz.models.SearchCondition;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.v2.CourseCardAdapter.LessonGroup;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class CourseTableModel {

    /**
     * Package-visible so the anonymous callbacks and callers in this package can reach the view.
     */
    CourseTableView view;

    private Subscription pendingSubscription = null;
    /**
     * The fetch in progress; loadLessons cancels it before starting another, so only the latest
     * request's result is applied.
     */
    private Subscription lessonsSubscription = null;
    private Subscription refreshSubscription = null;

    /**
     * Grows across loads and may hold the same id twice; regroupLessons sorts it in place and
     * groups only the first lesson with each id.
     */
    List<Lesson> lessons = new ArrayList<Lesson>();
    /**
     * One list instance is cleared and refilled on every regroup and is handed to the view each
     * time.
     */
    private List<LessonGroup> dateGroups = new ArrayList<LessonGroup>();

    public CourseTableModel(CourseTableView view) {
        this.view = view;
    }

    public final void unsubscribeAll() {
        SubscriptionUtils.unsubscribe(pendingSubscription);
        SubscriptionUtils.unsubscribe(lessonsSubscription);
        SubscriptionUtils.unsubscribe(refreshSubscription);
    }

    /**
     * Appends without fetching; duplicates are allowed because grouping skips repeated ids.
     */
    public final void appendLessons2(List<Lesson> lessons) {
        Logger.info("TLesson:CourseTableFragmentModel", "appendLessons() : lessons.size = " + lessons.size());

        this.lessons.addAll(lessons);
        regroupLessons();
    }

    // 0 向前加载
    // 1 向后加载
    // 2 刷新
    public final void loadLessons(int mode) {
        DateTime startTime = null;
        // Refresh, or an empty list, starts from midnight today. Otherwise mode 0 starts at the
        // first lesson's begin time, and mode 1 (or any other value) starts at the last lesson's
        // end time.
        if (mode == 2 || lessons.size() == 0) {
            startTime = DateTime.now().withTime(0, 0, 0, 0);
        } else {
            if (mode == 0) {
                startTime = lessons.get(0).getBeginTime();
            } else {
                startTime = lessons.get(lessons.size() - 1).getEndTime();
            }
        }

        // If the chosen lesson has no time, the call becomes a full refresh, so the callback also
        // clears the list.
        if (startTime == null) {
            mode = 2;
            startTime = DateTime.now().withTime(0, 0, 0, 0);
        }

        final int refreshMode = mode;

        // Only mode 0 searches backward in time.
        final boolean forward = mode == 0 ? false : true;
        SubscriptionUtils.unsubscribe(lessonsSubscription);
        lessonsSubscription = CourseManager.INSTANCE().getMyLessons(SearchCondition.refreshMonth(startTime, forward, 10), true, new CourseManager.Filter() {
            @Override
            public boolean onFilter(SearchCondition.Condition condition, Lesson lesson) {
                // Keeps only lessons that fall inside the condition's time range.
                return LessonStateCheck.rangeIn(lesson, condition.beginTime, condition.endTime);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Lesson>>() {
                    @Override
                    public void call(List<Lesson> lessons) {
                        Logger.info("TLesson:CourseTableFragmentModel", "lessons.size = " + lessons.size());
                        view.hideLoading();

                        // Only a refresh replaces the list; other modes append, even when the
                        // start time fell back to today because the list was empty.
                        if (refreshMode == 2) {
                            CourseTableModel.this.lessons.clear();
                        }
                        CourseTableModel.this.lessons.addAll(lessons);

                        regroupLessons();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error("TLesson:CourseTableFragmentModel", "getCourseLessons on error:", throwable);
                        view.hideLoading();
                        ToastUtils.showToast(R.string.get_data_error, Toast.LENGTH_LONG);
                    }
                });
    }

    public final void removeLesson(Lesson lesson) {
        if (lesson == null) {
            return;
        }

        // Removal walks a copy, because removing from lessons while indexing it would skip the
        // next element; every lesson with a matching id is removed.
        List<Lesson> currentList = new ArrayList<Lesson>();
        currentList.addAll(lessons);
        for (int i = 0; i < currentList.size(); i++) {
            if (StringUtils.isEqual(currentList.get(i).getId(), lesson.getId())) {
                lessons.remove(currentList.get(i));
            }
        }
        regroupLessons();
    }

    final void regroupLessons() {
        // Sorting by begin time makes groups come out in date order and puts earlier days' groups
        // first.
        if (lessons.size() >= 2) {
            Collections.sort(lessons, new Comparator<Lesson>() {
                @Override
                public int compare(Lesson lhs, Lesson rhs) {
                    return lhs.getBeginTime().compareTo(rhs.getBeginTime());
                }
            });
        }

        dateGroups.clear();

        Map<String, LessonGroup> dateMap = new HashMap<String, LessonGroup>();

        // Today is taken from the server clock held by Session, not from the device clock.
        DateTime now = Session.INSTANCE().getCurrentServerTime();
        int yearToday = now.getYear();
        int dayToday = now.getDayOfYear();

        // Ids already grouped, so a repeated lesson is counted only once.
        Set<String> lids = new HashSet<String>();

        boolean todayMeet = false, tomorrowMeet = false;
        // Groups of days before today come first in the sorted list; the placeholders go after them.
        int pastGroups = 0;

        for (Lesson lesson : lessons) {
            if (lids.contains(lesson.getId())) {
                continue;
            }

            DateTime beginTime = lesson.getBeginTime();

            String dateKey;
            int year = beginTime.getYear();
            int day = beginTime.getDayOfYear();
            if (year == yearToday && day == dayToday) {
                dateKey = "今日";
            } else if (year == yearToday && day == (dayToday + 1)) {
                dateKey = "明日";
            } else if (dayToday >= 355 && year == yearToday + 1 && day == 1) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                calendar.set(Calendar.YEAR, yearToday);
                if (dayToday == calendar.getMaximum(Calendar.DAY_OF_YEAR)) {
                    dateKey = "明日";
                } else {
                    dateKey = beginTime.toString("MM.dd（" + weekdayName(beginTime.getDayOfWeek()) + "）");
                }
            } else {
                // The pattern is month and day followed by the weekday name inside full-width
                // brackets.
                dateKey = beginTime.toString("MM.dd（" + weekdayName(beginTime.getDayOfWeek()) + "）");
            }

            if (!todayMeet && "今日".equals(dateKey)) {
                todayMeet = true;
            } else if (!tomorrowMeet && "明日".equals(dateKey)){
                tomorrowMeet = true;
            }

            // Lessons are grouped by their label, so all lessons of one day share a group.
            LessonGroup dateGroup = dateMap.get(dateKey);
            if (dateGroup == null) {
                dateGroup = new LessonGroup(dateKey);
                dateGroups.add(dateGroup);
                // Counted only when a group is created, so this is the number of distinct earlier
                // days; with lessons yesterday and two days ago it is 2, and today's placeholder
                // goes in at index 2.
                if (year < yearToday || (year == yearToday && day < dayToday)) {
                    pastGroups++;
                }
                dateMap.put(dateKey, dateGroup);
            }

            dateGroup.getLessons().add(lesson);
            lids.add(lesson.getId());
        }

        // Placeholders are added only when at least one lesson was grouped, so an empty list
        // reaches the view unchanged. Today's placeholder goes in right after the past days'
        // groups before tomorrow's goes in one place further.
        if (dateGroups.size() > 0) {
            if (!todayMeet) {
                LessonGroup emptyToday = new LessonGroup("今日无课");
                dateGroups.add(pastGroups, emptyToday);
            }
            if (!tomorrowMeet) {
                LessonGroup emptyTomorrow = new LessonGroup("明日无课");
                // With lessons today at index 2 and none tomorrow, this placeholder lands at 3,
                // just after today's group.
                dateGroups.add(pastGroups + 1, emptyTomorrow);
            }
        }

        dateMap.clear();

        view.showLessons(dateGroups);
    }

    /**
     * Maps a day-of-week value from 1 to 7 to its name; any other value gives an empty string.
     */
    private static String weekdayName(int weekdayIndex) {
        String name = "";
        switch (weekdayIndex) {
            case DateTimeConstants.MONDAY: name = "周一"; break;
            case DateTimeConstants.TUESDAY: name = "周二"; break;
            case DateTimeConstants.WEDNESDAY: name = "周三"; break;
            case DateTimeConstants.THURSDAY: name = "周四"; break;
            case DateTimeConstants.FRIDAY: name = "周五"; break;
            case DateTimeConstants.SATURDAY: name = "周六"; break;
            case DateTimeConstants.SUNDAY: name = "周日"; break;
        }

        return name;
    }
}
