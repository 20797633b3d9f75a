/*
 * Holds the immutable settings a protocol session is started with, captured once from a topic: the
 * conversation info as JSON, the previous whiteboard session id, the role, a view-only flag and an
 * estimated begin and end time. Only the paused flag can change afterwards. Estimated times are
 * kept only for topics whose purpose is Class; for any other purpose both are set to the current
 * server time at construction.
 */
package com.edu.base.whiteboard.proto;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.models.ConversationInfo;
import com.edu.base.edubase.models.Role;
import com.edu.base.edubase.utils.BaseModelHelper;
import com.edu.base.whiteboard.topic.ITopic;

public class ProtocolConfig {
    /**
     * The only mutable field; it is not synchronized, so callers on different threads see changes
     * without ordering guarantees.
     */
    private boolean mPaused = false;
    private final boolean mViewOnly;
    private final Role mRole;
    private final String mTopicJson;
    private final String mPrevSessionId;

    private final long mEstimatedBeginTime;
    private final long mEstimatedEndTime;

    private static final String TAG = "ProtocolConfig";

    /**
     * For a Class topic both estimated times stay 0; for any other purpose both equal the server
     * time read here, so begin and end are always equal.
     */
    public ProtocolConfig(ITopic topic, Role role, boolean viewOnly) {
        if (topic == null) {
            throw new NullPointerException("topic is null");
        }
        mViewOnly = viewOnly;
        // The topic's conversation info must also be non-null, or dereferencing it throws before
        // any field is assigned.
        mTopicJson = topic.getConversationInfo().asJson();
        mPrevSessionId = topic.getWBSessionId();
        mRole = role;
        long l = 0;
        if (topic.getPurpose() != ConversationInfo.Purpose.Class) {
            l = BaseModelHelper.getCurrentServerTimeMillis();
        }
        mEstimatedEndTime = mEstimatedBeginTime = l;

        BaseLog.d(TAG, toString());
    }

    /**
     * Caller-supplied times survive only for Class topics; for example, passing 1000 and 5000 for
     * a non-Class topic stores the current server time in both fields instead.
     */
    public ProtocolConfig(ITopic topic, Role role, boolean viewOnly, long estimatedBeginTime, long estimatedEndTime) {
        if (topic == null) {
            throw new NullPointerException("topic is null");
        }
        mViewOnly = viewOnly;
        mTopicJson = topic.getConversationInfo().asJson();
        mPrevSessionId = topic.getWBSessionId();
        mRole = role;
        if (topic.getPurpose() != ConversationInfo.Purpose.Class) {
            estimatedBeginTime = estimatedEndTime = BaseModelHelper.getCurrentServerTimeMillis();
        }
        mEstimatedBeginTime = estimatedBeginTime;
        mEstimatedEndTime = estimatedEndTime;

        // The logged form omits the topic JSON and the view-only and paused flags.
        BaseLog.d(TAG, toString());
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

    public Role getRole() {
        return mRole;
    }

    public String getTopicJson() {
        return mTopicJson;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isViewOnly() {
        return mViewOnly;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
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
}
