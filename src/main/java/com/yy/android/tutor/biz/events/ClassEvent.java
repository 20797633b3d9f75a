package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.common.models.TutorReason;

import java.util.HashMap;
import java.util.Map;

/**
 * A class-flow event (join, leave, evaluate, order ...) that screens post, wrapped in a
 * {@link com.yy.android.tutor.biz.command.Command}, for the BizModel to turn into navigation.
 * Extra values ride along as named fields.
 */
public class ClassEvent {

    /** What the event asks for; the BizModel switches on it. */
    public enum ClassEventType {
        LeaveClass,
        AnonymousLeaveClass,
        AnonymousJoinClass,
        JoinClass,
        JoinClassNil,
        CanClass,
        CalleeJoinClass,
        CallMainTeacher,
        GetOrderList,
        GoOrder,
        GoEvaluate,
        GoTeacherEvaluate,
        GoPptPreview,
        HomeworkUpload,
        PayCompleted,
        ReviewAppointmentDate,
        ReviewEvaluate,
        StartMainActivity,
        evaluateDialog
    }

    private final ClassEventType mType;
    private final String mTargetId;
    private final long mTeacherId;
    private TutorReason mReason;
    private final Map<String, Object> mFields = new HashMap<>();

    public ClassEvent(ClassEventType type, String targetId, long teacherId) {
        mType = type;
        mTargetId = targetId;
        mTeacherId = teacherId;
    }

    public ClassEvent(ClassEventType type, String targetId) {
        this(type, targetId, 0L);
    }

    public ClassEvent(ClassEventType type, long teacherId) {
        this(type, null, teacherId);
    }

    public ClassEventType getType() {
        return mType;
    }

    /** The lesson or order id the event is about. */
    public String getTargetId() {
        return mTargetId;
    }

    public long getTeacherId() {
        return mTeacherId;
    }

    public TutorReason getReason() {
        return mReason;
    }

    /** Why the class was left; read by the LeaveClass handling. */
    public void setExitReason(TutorReason reason) {
        mReason = reason;
    }

    public void putField(String name, Object value) {
        mFields.put(name, value);
    }

    public Object getField(String name) {
        return mFields.get(name);
    }

    /** Same as {@link #getField(String)}. */
    public Object getParam(String name) {
        return mFields.get(name);
    }

    @Override
    public String toString() {
        return "ClassEvent{type=" + mType + ", targetId=" + mTargetId + ", teacherId=" + mTeacherId
                + ", reason=" + mReason + ", fields=" + mFields.keySet() + "}";
    }
}
