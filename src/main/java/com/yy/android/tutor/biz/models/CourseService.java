/*
 * Wraps the tutoring server's lesson and course REST endpoints in static methods that each return
 * an RxJava Observable. The Retrofit interface IService declares the endpoints. Every public
 * method builds a new client with RxServiceBuilder, most of them with the Gson that Lesson
 * supplies, and calls one IService method. Before the call, caller values are put into wire form:
 * DateTime values become whole seconds, subject and status enums become integer codes, and small
 * request classes become JSON bodies. A few methods also reshape the reply, and no state is kept
 * between calls.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.utils.DateTimeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

/**
 * for all related with course/lesson
 *
 */
public class CourseService {
    interface IService {
        @GET("/api/v2/lesson/subject")
        Observable<List<Course>> getCourses();

        @GET("/api/v2/lesson/mystudent")
        Observable<List<Course>> getMyStudentCourses();

        /**
         * 查询课程
         *
         * @param order            排序方向 asc / desc
         * @param lastModifiedFrom 起始修改时间（这里可向前可向后，根据后者排序变量而定）
         * @param beginTimeFrom    起始上课时间
         * @param beginTimeTo      截止上课时间
         * @param subject          课程
         * @param state            状态
         * @param tag              标签
         * @param offset           偏移量
         * @param limit            课程总数
         * @param hasTeacherComment 是否已点评老师
         * @param hasStudentComment 是否已点评学生
         */
        @GET("/api/v2/lesson")
        Observable<LessonBatch> getLessons(@Query("order") String order,
                                           @Query("lastModified") Long lastModifiedFrom,
                                           @Query("beginTime") Long beginTimeFrom,
                                           @Query("endTime") Long beginTimeTo,
                                           @Query("subject[]") Collection<Integer> subject,
                                           @Query("state[]") Collection<Integer> state,
                                           @Query("tag[]") Collection<String> tag,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit,
                                           @Query("hasTeacherComment") Integer hasTeacherComment,
                                           @Query("hasStudentComment") Integer hasStudentComment,
                                           @Query("hasPpt") Integer hasPPT,
                                           @Query("hasReplay") Integer hasReplay);

        /**
         * 查询课程，与上一个查询接口参数相同，但增加了根据学员mobile查询课程的接口
         */
        @GET("/api/v2/lesson/find-by-mobile")
        Observable<LessonBatch> getLessonsByMobile(@Query("order") String order,
                                           @Query("lastModified") Long lastModifiedFrom,
                                           @Query("mobile") String mobile,
                                           @Query("beginTime") Long beginTimeFrom,
                                           @Query("endTime") Long beginTimeTo,
                                           @Query("subject[]") Collection<Integer> subject,
                                           @Query("state[]") Collection<Integer> state,
                                           @Query("tag[]") Collection<String> tag,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit,
                                           @Query("teacherComment") Integer hasTeacherComment,
                                           @Query("studentComment") Integer hasStudentComment);

        /**
         * The id is substituted into the {id} path segment; the same pattern holds for the other
         * {id} paths below.
         */
        @GET("/api/v2/lesson/{id}")
        Observable<Lesson> getLesson(@Path("id") String id);

        @POST("/api/v2/lesson")
        Observable<Lesson> appointLesson(@Body AppointLessonRequest request);

        @PUT("/api/v2/lesson/{id}/start")
        Observable<Lesson> beginClass(@Path("id") String id, @Body String body);

        @PUT("/api/v2/lesson/{id}/board")
        Observable<Lesson> setLessonWBSession(@Path("id") String id, @Body ValueWrapper sessionId);

        @PUT("/api/v2/lesson/{id}/done")
        Observable<Lesson> endClass(@Path("id") String id, @Body String body);

        @POST("/api/v2/lesson/{id}/tag")
        Observable<Lesson> createLessonTag(@Path("id") String id, @Body CreateLessonTagRequest tag);

        @DELETE("/api/v2/lesson/{lessonId}/tag/{tagId}")
        Observable<Lesson> deleteLessonTag(@Path("lessonId") String lessonId, @Path("tagId") String tagId);

        /**
         * beginTime and endTime are in seconds, as getAppointableTimes converts them; the reply is
         * the raw per-day shape that is flattened below.
         */
        @GET("/api/v2/user/{id}/freetime")
        Observable<List<InnerAppointableHour>> getAppointableTimes(@Path("id") long userId,
                                                                   @Query("beginTime") Long beginTime,
                                                                   @Query("endTime") Long endTime);

        @GET("/api/v2/lesson/need-comment")
        Observable<List<LessonEvaluate>> needComment();

        /**
         * The subject codes are sent under the repeated name hasRecord[], not subject[].
         */
        @GET("/api/v2/lesson/subject/done")
        Observable<List<CourseVideoCount>> getCourseVideoCount(@Query("hasRecord[]") Collection<Integer> subject);

        @GET("/api/v2/lesson/all-tag")
        Observable<List<String>> getAllLessonTags();

        @POST("/api/v2/lesson/{id}/comment")
        Observable<Lesson> commentLesson(@Path("id") String lessonId, @Body ValueWrapper comment);
    }

    /**
     * Server shape of one day of free time: the day's date plus one entry per hour, read only by
     * getAppointableTimes.
     */
    static class InnerAppointableHour {
        DateTime date;
        List<Hour> hours;

        private InnerAppointableHour() {}

        class Hour {
            /**
             * Hour of day, used with withTime, so it must lie in 0..23 or Joda-Time throws.
             */
            int hour = 0;
            /**
             * Bit flags; getAppointableTimes tests bit 0 and bit 1 separately.
             */
            int state = 0;
        }
    }

    /**
     * Request body of the form {"value": ...}, used for the whiteboard session id and for
     * comments.
     */
    static class ValueWrapper {
        String value;

        private ValueWrapper() {}
    }

    /**
     * Body for booking a lesson; beginTime and endTime hold seconds as set by appointLesson.
     */
    static class AppointLessonRequest {
        long teacher;
        String desc;
        long beginTime;
        long endTime;

        private AppointLessonRequest() {}
    }

    static class CreateLessonTagRequest {
        static class Timestamp {
            long absolute;
            long relative;

            private Timestamp() {}
        }
        /**
         * Both fields start non-null, so createLessonTag can fill them without checks; the
         * timestamp field it does not set stays 0.
         */
        Timestamp timestamp = new Timestamp();
        List<String> text = new ArrayList<>();

        public CreateLessonTagRequest() {}
    }

    public static Observable<List<Course>> getCourses() {
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .getCourses();
    }

    /**
     * Same request as getCourses, but a null reply list is replaced with an empty list so
     * subscribers never see null.
     */
    public static Observable<List<Course>> getMyStudentCourses() {
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .getMyStudentCourses()
                .map(new Func1<List<Course>, List<Course>>() {
                    @Override
                    public List<Course> call(List<Course> courseList) {
                        if (courseList == null) {
                            return new ArrayList<>(0);
                        }
                        return courseList;
                    }
                });
    }

    /**
     * Turns a search condition into query parameters; any null condition field becomes a null
     * argument and is left out of the request.
     */
    public static Observable<LessonBatch> getLessons(SearchCondition.Condition condition) {
        // search condition
        final String order = condition.newerOrOlder ? "asc" : "desc";
        // Millis divided by 1000 truncates to whole seconds, e.g. 1500000999 ms becomes 1500000.
        final Long lastModifiedFrom = condition.criticalUpdatedTime == null ? null : condition.criticalUpdatedTime.getMillis() / 1000l;
        final Long beginTimeFrom = condition.beginTime == null ? null : condition.beginTime.getMillis() / 1000l;
        final Long beginTimeTo = condition.endTime == null ? null : condition.endTime.getMillis() / 1000l;
        Set<Integer> subject = null;
        if (condition.subjects != null) {
            // A set, so a subject listed twice is sent once; a null list stays null and sends no
            // subject filter.
            subject = new HashSet<>(condition.subjects.size());
            for (Subject item : condition.subjects) {
                subject.add(item.getCode());
            }
        }
        Set<Integer> state = null;
        if (condition.statuses != null) {
            state = new HashSet<>(condition.statuses.size());
            for (Lesson.Status status: condition.statuses) {
                state.add(status.getCode());
            }
        }

        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .getLessons(
                        order,
                        lastModifiedFrom,
                        beginTimeFrom,
                        beginTimeTo,
                        subject,
                        state,
                        condition.tags,
                        condition.offset,
                        condition.limit,
                        condition.teacherComment,
                        condition.studentComment,
                        condition.ppt,
                        condition.replay
                );
    }

    /**
     * Same conversion as getLessons plus the mobile parameter; this endpoint takes no ppt or
     * replay filter, and the comment flags go out as teacherComment and studentComment.
     */
    public static Observable<LessonBatch> getLessonsByMobile(String mobile, SearchCondition.Condition condition) {
        // search condition
        final String order = condition.newerOrOlder ? "asc" : "desc";
        final Long lastModifiedFrom = condition.criticalUpdatedTime == null ? null : condition.criticalUpdatedTime.getMillis() / 1000l;
        final Long beginTimeFrom = condition.beginTime == null ? null : condition.beginTime.getMillis() / 1000l;
        final Long beginTimeTo = condition.endTime == null ? null : condition.endTime.getMillis() / 1000l;
        Set<Integer> subject = null;
        if (condition.subjects != null) {
            subject = new HashSet<>(condition.subjects.size());
            for (Subject item : condition.subjects) {
                subject.add(item.getCode());
            }
        }
        Set<Integer> state = null;
        if (condition.statuses != null) {
            state = new HashSet<>(condition.statuses.size());
            for (Lesson.Status status: condition.statuses) {
                state.add(status.getCode());
            }
        }

        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .getLessonsByMobile(
                        order,
                        lastModifiedFrom,
                        mobile,
                        beginTimeFrom,
                        beginTimeTo,
                        subject,
                        state,
                        condition.tags,
                        condition.offset,
                        condition.limit,
                        condition.teacherComment,
                        condition.studentComment
                );
    }

    public static Observable<Lesson> getLesson(String id) {
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .getLesson(id);
    }

    public static Observable<List<AppointableHour>> getAppointableTimes(long userId, DateTime date, DateTime endDate) {
        // Registers DateTimeAdapter so each day's date field parses into a DateTime.
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();
        return new RxServiceBuilder()
                .setAdapterGson(gson)
                .build(IService.class)
                .getAppointableTimes(userId, date == null ? null : date.getMillis() / 1000l, endDate == null ? null : endDate.getMillis() / 1000l)
                .map(new Func1<List<InnerAppointableHour>, List<AppointableHour>>() {
                    @Override
                    public List<AppointableHour> call(List<InnerAppointableHour> history) {
                        // Initial capacity is twice the number of days, e.g. 7 days gives 14.
                        List<AppointableHour> dataSource = new ArrayList<>(history.size() << 1);
                        for (InnerAppointableHour item : history) {
                            // Each hour of each day becomes one item, in server order; a day with
                            // hours 9 and 10 yields two items at 09:00 and 10:00.
                            for (InnerAppointableHour.Hour hour : item.hours) {
                                // bit 0 and bit 1 of the state mark the hour as unavailable
                                dataSource.add(new AppointableHour(item.date.withTime(hour.hour, 0, 0, 0), (hour.state & 1) != 1, (hour.state & 2) != 2));
                            }
                        }
                        return dataSource;
                    }
                });
    }

    /**
     * Builds times from the start of the given day: with beginHour 25 and hours 2, beginHour % 24
     * is 1, so the lesson runs 01:00 to 03:00. With beginHour 23 and hours 2 the end falls at
     * 01:00 the next day, and a negative beginHour gives a negative remainder, landing on the
     * previous day.
     */
    public static Observable<Lesson> appointLesson(long teacher, DateTime date, int beginHour, int hours) {
        AppointLessonRequest request = new AppointLessonRequest();
        request.teacher = teacher;
        request.beginTime = date.withTime(0, 0, 0, 0).plusHours(beginHour % 24).getMillis() / 1000l;
        request.endTime = date.withTime(0, 0, 0, 0).plusHours(beginHour % 24 + hours).getMillis() / 1000l;
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .appointLesson(request);
    }

    /**
     * The lesson id itself is sent as the request body.
     */
    public static Observable<Lesson> beginClass(String id) {
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .beginClass(id, id);
    }

    /**
     * An empty string is sent as the request body.
     */
    public static Observable<Lesson> endClass(String id) {
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .endClass(id, "");
    }

    public static Observable<Lesson> setLessonWBSessionId(String lessonId, String sessionId) {
        ValueWrapper wrapper = new ValueWrapper();
        wrapper.value = sessionId;
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .setLessonWBSession(lessonId, wrapper);
    }

    public static Observable<Lesson> commentToStudent(String id, CommentToStudent comment) {
        ValueWrapper wrapper = new ValueWrapper();
        // The comment is first turned into a JSON string with plain Gson, then sent as the string
        // value of the wrapper, so the body carries JSON inside a string.
        wrapper.value = new Gson().toJson(comment.getComment());
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .commentLesson(id, wrapper);
    }

    /**
     * Posts to the same comment endpoint as commentToStudent; only the comment type differs.
     */
    public static Observable<Lesson> commentToTeacher(String id, CommentToTeacher comment) {
        ValueWrapper wrapper = new ValueWrapper();
        wrapper.value = new Gson().toJson(comment.getComment());
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .commentLesson(id, wrapper);
    }

    /**
     * No adapter Gson is set here, so the builder's default conversion is used, as in
     * getLessonTags and getCourseVideoCount.
     */
    public static Observable<List<LessonEvaluate>> needComment() {
        return new RxServiceBuilder()
                .build(IService.class)
                .needComment();
    }

    public static Observable<Lesson> createLessonTag(String id, Collection<String> tags, long absolute, long relative) {
        CreateLessonTagRequest request = new CreateLessonTagRequest();
        // tags must not be null, since ArrayList.addAll throws on a null collection.
        request.text.addAll(tags);
        // Only one timestamp field is filled: absolute when positive, otherwise relative, e.g.
        // absolute 0 and relative 90 send absolute 0 and relative 90.
        if (absolute > 0l) {
            request.timestamp.absolute = absolute;
        }
        else {
            request.timestamp.relative = relative;
        }
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .createLessonTag(id, request);
    }

    public static Observable<Lesson> removeLessonTag(String lessonId, String tagId) {
        return new RxServiceBuilder()
                .setAdapterGson(Lesson.getAdapterGson()).build(IService.class)
                .deleteLessonTag(lessonId, tagId);
    }

    public static Observable<List<String>> getLessonTags() {
        return new RxServiceBuilder()
                .build(IService.class)
                .getAllLessonTags();
    }

    public static Observable<List<CourseVideoCount>> getCourseVideoCount(Set<Integer> subjects) {
        return new RxServiceBuilder()
                .build(IService.class)
                .getCourseVideoCount(subjects);
    }

    /**
     * The criteria of one page of lessons, filled field by field by the caller: unlike
     * SearchCondition.Condition it starts with no status, comment or limit filter.
     */
    public static class GetLessonsCondition extends SearchCondition.Condition {
        /**
         * Setting these fields to null turns them into null arguments in getLessons, so no status,
         * limit or comment filter goes into the request.
         */
        public GetLessonsCondition() {
            super(null, null);
            statuses = null;
            limit = null;
            teacherComment = null;
            studentComment = null;
        }
    }
}
