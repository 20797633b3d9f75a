/*
 * Builds lesson search criteria. Condition is a mutable holder of time range, paging and filter
 * fields, and the static factories derive its time range from a given moment. Each Condition
 * constructor ends up in the six-argument one, which presets the status filter to Initial, InClass
 * and Ready.
 */
package com.yy.android.tutor.biz.models;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class SearchCondition {
    public static class Condition {
        public DateTime beginTime;
        public DateTime criticalUpdatedTime;
        public boolean newerOrOlder;
        public DateTime endTime;
        public Set<Subject> subjects;
        public Set<Lesson.Status> statuses;
        public Set<String> tags;
        public Integer offset;
        public Integer limit;
        public Integer replay;
        public Integer teacherComment;
        public Integer studentComment;
        public Integer ppt;

        @Override
        public String toString() {
            // Leaves replay, ppt and both comment fields out of the text.
            return "Condition{" +
                    "beginTime=" + beginTime +
                    ", newerOrOlder=" + newerOrOlder +
                    ", criticalUpdatedTime=" + criticalUpdatedTime +
                    ", endTime=" + endTime +
                    ", subjects=" + subjects +
                    ", statuses=" + statuses +
                    ", tags=" + tags +
                    ", offset=" + offset +
                    ", limit=" + limit +
                    '}';
        }

        public Condition(final DateTime beginTime, final DateTime endTime) {
          // Defaults to the older direction, a limit of Integer.MAX_VALUE and 0 for both comment
          // fields.
          this(beginTime,endTime,false,Integer.MAX_VALUE,0,0);
        }

        public Condition(final DateTime beginTime, final DateTime endTime, final boolean newerOrOlder,final int limit) {
            this(beginTime,endTime,newerOrOlder,limit,0,0);
        }
        public Condition(final DateTime beginTime, final DateTime endTime, final boolean newerOrOlder,final int limit,final int withTeacherComment,final  int withStudentComment) {
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.newerOrOlder = newerOrOlder;
            this.limit = limit;
            this.teacherComment=withTeacherComment;
            this.studentComment=withStudentComment;
            // Each Condition gets its own new default set; setStatuses replaces it with the
            // caller's set as given.
            this.statuses = new HashSet<Lesson.Status>(){{
                add(Lesson.Status.Initial);
                add(Lesson.Status.InClass);
                add(Lesson.Status.Ready);
            }};
        }

        public Condition setStatuses(final Set<Lesson.Status> statuses)
        {
            this.statuses=statuses;
            return this;
        }


        /**
         * Formats the begin time as year-month text and throws NullPointerException if beginTime
         * is null.
         */
        public String beginToString() {
            return beginTime.toString("YYYY-MM");
        }
    }

    /**
     * 获得这月的时间范围
     * @param now 当前时间
     * @return 时间范围
     */
    public static Condition currentMonth(final DateTime now) {
        // Runs from midnight on the first day of now's month to one second before midnight on the
        // first day of the next month; for a 30-day month the end is 23:59:59 on day 30.
        final DateTime beginTime = now.withDayOfMonth(1).withTime(0, 0, 0, 0);
        final DateTime endTime = now.plusMonths(1).withDayOfMonth(1).withTime(0, 0, 0, 0).minusSeconds(1);
        return new Condition(beginTime, endTime);
    }

    /**
     * 刷新月份
     * @param now 当前时间
     * @param newerOrOlder true === 刷新新，没有最新，false === 找历史
     * @return 时间范围
     */
    public static Condition refreshMonth(final DateTime now, final boolean newerOrOlder, final int limit) {
        final DateTime beginTime;
        final DateTime endTime;
        // Newer runs from now to five years later. Older ends at now but begins two hours before
        // the current wall-clock time from DateTime.now(), not two hours before the argument.
        if (newerOrOlder) {
            beginTime = now;
            endTime = beginTime.plusYears(5);
        } else {
            endTime = now;
            beginTime = DateTime.now().minusHours(2);
        }
        return new Condition(beginTime, endTime,newerOrOlder,limit);
    }

    /**
     * 根据当前时间找到可以进入课堂的时间范围
     * @param now 当前时间
     * @return 可以进入的课堂的时间范围
     */
    public static Condition canEnterLessonMonth(final DateTime now) {
        // Starts at 21:00 on the day before now, which is midnight of now's day minus three hours,
        // and ends at 23:59:59 on the day after now.
        final DateTime earliest = now.withTime(0, 0, 0, 0).plusHours(-3);
        final DateTime latest = now.plusDays(2).withTime(0, 0, 0, 0).minusSeconds(1);
        return new Condition(earliest, latest);
    }
}
