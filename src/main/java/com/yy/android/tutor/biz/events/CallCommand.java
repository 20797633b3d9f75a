package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.biz.models.BaseConversationTopic;

/**
 * A calling state change, posted on the EventBus by the CallingManager for the call screens:
 * the state, whether the call is this user's own outgoing call, and what goes with the state
 * (topic, failure reason, ring timeout, forced re-route).
 */
public class CallCommand {

    /** States of a call, outgoing and incoming. */
    public enum CallState {
        Allocating,
        AllocateFail,
        Dialing,
        Enter,
        CalleeRinging,
        CalleeBusyNow,
        CalleeReject,
        CalleeNoAnswer,
        Connected,
        CanNotConnect,
        Aborted,
        Incoming,
        CallingMissed,
        CallingCanceled
    }

    /**
     * What a state means to the conversation screen: CALL_ENTER (room entered), CALL_CONNECTED,
     * CALL_EXIT (room being set up again: Allocating), AVOINIT_FAILED (AllocateFail), NONE for the
     * states it does not act on.
     */
    public enum Type {
        CALL_ENTER,
        CALL_EXIT,
        CALL_CONNECTED,
        AVOINIT_FAILED,
        NONE
    }

    private final CallState mState;
    private final boolean mMine;
    private BaseConversationTopic mTopic;
    private String mReason;
    private boolean mForce;
    private int mTimeoutMillis;

    private CallCommand(CallState state, boolean mine) {
        mState = state;
        mMine = mine;
    }

    public static CallCommand create(CallState state, boolean mine) {
        return new CallCommand(state, mine);
    }

    public CallState getState() {
        return mState;
    }

    /** Same as {@link #getState()}. */
    public CallState getStatus() {
        return mState;
    }

    public Type getType() {
        switch (mState) {
            case Enter:
                return Type.CALL_ENTER;
            case Connected:
                return Type.CALL_CONNECTED;
            case Allocating:
                return Type.CALL_EXIT;
            case AllocateFail:
                return Type.AVOINIT_FAILED;
            default:
                return Type.NONE;
        }
    }

    /** True for this user's own outgoing call. */
    public boolean isMine() {
        return mMine;
    }

    public BaseConversationTopic getTopic() {
        return mTopic;
    }

    public void setTopic(BaseConversationTopic topic) {
        mTopic = topic;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    /** The failure text to show instead of the state's own text; null when there is none. */
    public String getErrorMessage() {
        return mReason;
    }

    public void setForce(boolean force) {
        mForce = force;
    }

    /** True when the server routed the call to another callee, which the caller is told about. */
    public boolean needsNotice() {
        return mForce;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }

    public int getTimeout() {
        return mTimeoutMillis;
    }

    /** How long an incoming call rings, in milliseconds. */
    public int getCallingTime() {
        return mTimeoutMillis;
    }

    @Override
    public String toString() {
        return "CallCommand{state=" + mState + ", mine=" + mMine + ", reason=" + mReason
                + ", force=" + mForce + ", timeout=" + mTimeoutMillis + "}";
    }
}
