/*
 * A conversation topic bound to a specific Course; the subject it reports comes from that course.
 * It also supplies a shared Gson with the date, comment and code-mapped enum adapters that topic
 * JSON needs, and it reports completion at once with a leave-class event.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.CommentAdapter;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.SubscriptionUtils;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class CourseConversationTopic extends BaseConversationTopic {
    @SerializedName(value = "course")
    private final Course mCourse;

    /**
     * Created on first getAdapterGson call and reused afterwards.
     */
    private static Gson gson = null;

    public static CourseConversationTopic create(ConversationInfo conversationInfo, Course course) {
        return new CourseConversationTopic(conversationInfo, course);
    }

    private CourseConversationTopic(ConversationInfo conversationInfo, Course course) {
        super(conversationInfo);

        mCourse = course;
    }

    /**
     * Each enum registered with CodeAnnotations is read and written through its
     * CodeMapping-annotated code methods, e.g. Course.Type as 1 or 2 rather than by name; the
     * exclusion strategy applies SubscriptionUtils.GSON_SETTING.
     */
    public static Gson getAdapterGson() {

        if (null == gson) {
            gson = new GsonBuilder()
                    .setExclusionStrategies(SubscriptionUtils.GSON_SETTING)
                    .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                    .registerTypeAdapter(CommentToStudent.Comment.class, new CommentAdapter())
                    .registerTypeAdapter(CommentToTeacher.Comment.class, new CommentAdapter())
                    .registerTypeAdapter(Lesson.Status.class, new CodeAnnotations())
                    .registerTypeAdapter(Subject.class, new CodeAnnotations())
                    .registerTypeAdapter(Course.Type.class, new CodeAnnotations())
                    .registerTypeAdapter(ConversationInfo.Purpose.class, new CodeAnnotations())
                    .create();
        }

        return gson;
    }

    public Course getCourse() {
        return mCourse;
    }

    @Override
    public void checkCompleted(ICompletedCallback callback) {
        // Completion is reported synchronously with no further check: a LeaveClass event with no
        // extra data and a zero time, carrying the base topic's exit reason.
        ClassEvent classEvent = new ClassEvent(ClassEvent.ClassEventType.LeaveClass, null, 0L);
        classEvent.setExitReason(exitReason());
        callback.onCompleted(classEvent);
    }

    @Override
    public Subject getSubject() {
        return mCourse.getSubject();
    }

    @Override
    public String toString() {
        return "CourseConversationTopic{" +
                "mCourse=" + mCourse +
                ", super=" + super.toString() +
                '}';
    }
}
