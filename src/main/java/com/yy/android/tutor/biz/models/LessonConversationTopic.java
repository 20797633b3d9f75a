/*
 * Ties a conversation topic to a lesson. The id and whiteboard session id fall back to the
 * lesson's when the base topic has none. Each user's role in class comes from the lesson's teacher
 * and student uids. On begin and end, the topic reports terminal state through MessageManager, and
 * on end it also invalidates the cached lesson and course data. For new-version topics, the
 * whiteboard session id is stored in the lesson's replay info rather than passed to the base
 * class.
 */
package com.yy.android.tutor.biz.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.events.CacheInvalidator;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.events.LessonCommand;
import com.yy.android.tutor.biz.message.ClsTopicMsg;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.MessageManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.TerminalState;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Action1;

public class LessonConversationTopic extends BaseConversationTopic {
    private static final String TAG = "LessonConversationTopic";

    private static Gson gson = null;
    /**
     * Built once on first use. Unlike Lesson's Gson, it applies the subscription exclusion
     * strategy and maps ConversationInfo.Purpose, and it registers no comment adapters.
     */
    public static Gson getAdapterGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setExclusionStrategies(SubscriptionUtils.GSON_STRATEGY)
                    .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                    .registerTypeAdapter(Lesson.Status.class, new CodeAnnotations())
                    .registerTypeAdapter(Subject.class, new CodeAnnotations())
                    .registerTypeAdapter(Course.Type.class, new CodeAnnotations())
                    .registerTypeAdapter(ConversationInfo.Purpose.class, new CodeAnnotations())
                    .registerTypeAdapter(Grade.class, new CodeAnnotations())
                    .create();
        }
        return gson;
    }

    /**
     * Create a conversation topic
     * @param info
     *     conversation info
     * @param lesson
     *     lesson corresponding to the conversation info
     */
    public static LessonConversationTopic create(ConversationInfo info, Lesson lesson) {
        return new LessonConversationTopic(info, lesson);
    }

    /**
     * The topic version selects one of two exclusive paths, and an empty session id does nothing
     * on either path. Old-version topics use the base update. New-version topics store the id
     * locally, fetch the lesson again with the true flag, and copy its replay info over the local
     * one.
     */
    @Override
    protected void updateToServer(String wbSessionId) {
        if(!DensityUtils.isNewVersionTopic(this) && !TextUtils.isEmpty(wbSessionId))
            super.updateToServer(wbSessionId);

        if(DensityUtils.isNewVersionTopic(this) && !TextUtils.isEmpty(wbSessionId)) {
            // 保存课程对应的 wbSessionId 到 ReplayInfo
            final Lesson lesson = getLesson();
            // Writes only when the lesson has no session id yet, so a later id is ignored once one
            // is stored.
            if(TextUtils.isEmpty(lesson.getWBSessionId())) {
                lesson.setWBSessionId(wbSessionId);
                CourseManager.INSTANCE()
                             .getLessonById(lesson.getId(), true)
                             .subscribe(new Action1<Lesson>() {
                        @Override
                        public void call(Lesson refreshedLesson) {
                            // Replaces the whole replay info object, so the snapshot and duration
                            // also come from the refreshed lesson.
                            lesson.setReplayInfo(refreshedLesson.getReplayInfo());
                            Logger.info(TAG, String.format("save whiteboard session id[%s] to " +
                                                        "Lesson[%s] success",
                                    wbSessionId, lesson.getId()));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.error(TAG, String.format("save whiteboard session id[%s] to " +
                                                        "Lesson[%s] failed",
                                    wbSessionId, lesson.getId()), throwable);
                        }
                    });
            }
        }
    }

    /**
     * Private, so instances come from create().
     */
    private LessonConversationTopic(ConversationInfo info, Lesson lesson) {
        super(info);
        mLesson = lesson;
    }

    @SerializedName("lesson")
    private final Lesson mLesson;

    /**
     * Falls back only on null; an empty base id is still returned as-is.
     */
    @Override
    public String getId() {
        // TopicId 为空时使用课程 ID
        return ((super.getId() != null) ? super.getId() : mLesson.getId());
    }

    @Override
    public String getWBSessionId() {
        return ((super.getWBSessionId() != null) ? super.getWBSessionId() : mLesson
                .getWBSessionId());
    }

    public Lesson getLesson() {
        return mLesson;
    }

    /**
     * Reports completion immediately with a LeaveClass command for this lesson carrying the exit
     * reason; nothing is checked before the callback runs.
     */
    @Override
    public void checkCompleted(ICompletedCallback callback) {
        ClassEvent event = new LessonCommand(ClassEvent.ClassEventType.LeaveClass, mLesson);
        event.setExitReason(exitReason());
        callback.onCompleted(event);
    }


    @Override
    public Subject getSubject() {
        return mLesson.getSubject();
    }

    /**
     * Applies only to Class-purpose topics. A uid matching the lesson's teacher or student gets
     * that role whatever the viewer role is. Any other Teacher becomes AnTeacher, any other
     * Student becomes AnStudent, and other roles pass through unchanged. For other purposes,
     * viewerRole is returned as given.
     */
    @Override
    public Role getRoleInTopic(long uid, Role viewerRole) {
        if (getPurpose() == ConversationInfo.Purpose.Class) {
            if (mLesson.getTeacherUid() == uid) {
                viewerRole = Role.Teacher;
            } else if (mLesson.getStudentUid() == uid) {
                viewerRole = Role.Student;
            } else {
                switch (viewerRole) {
                    case Teacher:
                        viewerRole = Role.AnTeacher;
                        break;
                    case Student:
                        viewerRole = Role.AnStudent;
                        break;
                }
            }
        }

        return viewerRole;
    }

    /**
     * View-only unless the role in this topic is exactly Student or Teacher, so AnTeacher,
     * AnStudent and every other role only watch.
     */
    @Override
    public boolean amIViewOnly() {
        long myUid = SharedObjects.INSTANCE.getMyUid();
        Role role = DensityUtils.getMyRole();
        Role topicRole = getRoleInTopic(myUid, role);
        return topicRole != Role.Student && topicRole != Role.Teacher;
    }

    /**
     * Serializes this topic into a ClsTopicMsg addressed to the user's own uid. It sends the
     * message as terminal state with 0 and 1 as the two shorts.
     */
    @Override
    public void onBegin() {
        final ClsTopicMsg msg = new ClsTopicMsg();
        msg.setPayload(this);
        msg.setToUid(SharedObjects.INSTANCE.getMyUid());
        MessageManager.getInstance().sendTerminalState(new TerminalState((short) 0, (short) 1, msg.JsonString()));
    }

    /**
     * Sends terminal state with 0 and 0 and an empty payload. It then invalidates this lesson's
     * cache entry, passing 3 as-is to CourseLessonData, and the course cache.
     */
    @Override
    public void onEnd() {
        MessageManager.getInstance().sendTerminalState(new TerminalState((short) 0, (short) 0, ""));
        List<String> lessonIds = new ArrayList<>();
        lessonIds.add(mLesson.getId());
        CacheInvalidator.invalidate(CacheInvalidator.CacheType.Lesson, new CacheInvalidator
                .CourseLessonData(3, lessonIds));
        CacheInvalidator.invalidate(CacheInvalidator.CacheType.Course);
    }

    @Override
    public String toString() {
        return "LessonConversationTopic{" +
                "mLesson=" + mLesson +
                ", " +
                "super=" + super.toString() +
                ""+
                '}';
    }
}
