/*
 * Captures conversation settings from a topic at construction time: the topic JSON, the whiteboard
 * session id current at that moment, the role, the view-only flag and an estimated time window.
 * After construction, the paused flag is the only value that can change.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.utils.Logger;

public class ProtocolConfig {

    private static final String TAG = "ProtocolConfig";

    private final String mTopicJson;
    private final boolean mViewOnly;

    private final String mPrevSessionId;
    private final Role mRole;
    private final long mEstimatedBeginTime;
    private final long mEstimatedEndTime;
    /**
     * Starts false, and setPaused is the only place that changes it.
     */
    private boolean mPaused = false;

    /**
     * Throws NullPointerException for a null topic before reading anything from it; a null role is
     * accepted and stored.
     */
    public ProtocolConfig(BaseConversationTopic topic, Role role, boolean viewOnly) {
        if (null == topic) {
            throw new NullPointerException("topic is null");
        }
        this.mViewOnly = viewOnly;
        mTopicJson = topic.getConversationInfo().asJson();
        // 初始化时，带上当前的sessionId
        mPrevSessionId = topic.getWBSessionId();

        mRole = role;

        // Non-class topics get begin equal to end, both set to the current server time. A class
        // topic that is a LessonConversationTopic takes the lesson's begin and end in epoch
        // milliseconds when both are present. Every other case leaves both values at 0.
        long beginTime = 0;
        long endTime = 0;
        if (topic.getPurpose() != ConversationInfo.Purpose.Class) {
            endTime = beginTime = Session.INSTANCE().getCurrentServerTimeMillis();
        } else if (topic instanceof LessonConversationTopic) {
            Lesson lesson = ((LessonConversationTopic) topic).getLesson();
            if (lesson != null && lesson.getBeginTime() != null && lesson.getEndTime() != null) {
                beginTime = lesson.getBeginTime().getMillis();
                endTime = lesson.getEndTime().getMillis();
            }
        }

        mEstimatedBeginTime = beginTime;
        mEstimatedEndTime = endTime;

        Logger.i(TAG, toString());
    }

    public String getTopicJson() {
        return mTopicJson;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
    }

    /**
     * 是否只读
     * @return 是否只读
     */
    public boolean isViewOnly() {
        return mViewOnly;
    }

    /**
     * 获得角色
     * @return 角色
     */
    public Role getRole() {
        return mRole;
    }

    @Override
    public String toString() {
        return "ProtocolConfig{" +
                "mEstimatedBeginTime=" + mEstimatedBeginTime +
                ", mEstimatedEndTime=" + mEstimatedEndTime +
                ", mPrevSessionId=" + (mPrevSessionId == null ? "<NULL>" : mPrevSessionId) +
                ", mRole=" + mRole +
                '}';
    }

    public long getEstimatedBeginTime() {
        return mEstimatedBeginTime;
    }

    public long getEstimatedEndTime() {
        return mEstimatedEndTime;
    }

    public String getPrevSessionId() {
        return mPrevSessionId;
    }
}
