package com.yy.android.tutor.biz.action;

import com.yy.android.tutor.biz.events.ClassEvent;

/**
 * A user action on a course card or call screen (enter class, evaluate, call the teacher ...),
 * posted inside a {@link CallAction}. It is a {@link ClassEvent} whose type is the class-flow
 * step the action asks for, where there is one.
 */
public class CourseAction extends ClassEvent {

    /** The actions the course cards and call screens can ask for. */
    public enum ActionIds {
        ENTER_CONVERSATION,
        ENTER_CLASS,
        CALL_TEACHER,
        LEFT_BUTTON_ACTION,
        RIGHT_BUTTON_ACTION,
        VIEW_TRIAL,
        VIEW_EVALUATION,
        VIEW_EVALUATE,
        VIEW_USER_INFO,
        EVALUATE,
        APPOINT_LESSON,
        BUY_COURSE,
        RENEW_COURSE
    }

    private final ActionIds mActionId;

    public CourseAction(ActionIds actionId, String targetId) {
        this(typeOf(actionId), actionId, targetId);
    }

    public CourseAction(ActionIds actionId, long targetId) {
        this(typeOf(actionId), actionId, String.valueOf(targetId));
    }

    protected CourseAction(ClassEventType type, ActionIds actionId, String targetId) {
        super(type, targetId);
        mActionId = actionId;
    }

    public ActionIds getActionId() {
        return mActionId;
    }

    /** The class-flow step an action stands for; null for actions that have none. */
    protected static ClassEventType typeOf(ActionIds actionId) {
        if (actionId == null) {
            return null;
        }
        switch (actionId) {
            case ENTER_CONVERSATION:
                return ClassEventType.CalleeJoinClass;
            case ENTER_CLASS:
                return ClassEventType.JoinClass;
            case CALL_TEACHER:
                return ClassEventType.CallMainTeacher;
            case EVALUATE:
                return ClassEventType.GoEvaluate;
            case VIEW_EVALUATION:
            case VIEW_EVALUATE:
                return ClassEventType.ReviewEvaluate;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "CourseAction{id=" + mActionId + ", " + super.toString() + "}";
    }
}
