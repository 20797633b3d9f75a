package com.yy.android.tutor.common.rpc;

/**
 * The proto SDK signed this account out because it signed in elsewhere (login event 10019).
 * Session turns the SDK event into this one; SharedObjects.onKickOff posts it on the EventBus,
 * where a running class listens for it.
 */
public class KickoffEvent {
    private final int mReason;
    private final String mReasonText;

    public KickoffEvent(int reason, String reasonText) {
        mReason = reason;
        mReasonText = reasonText;
    }

    /** The SDK's reason code. */
    public int getReason() {
        return mReason;
    }

    /** The SDK's reason, as text; empty when it could not be read. */
    public String getReasonText() {
        return mReasonText;
    }

    @Override
    public String toString() {
        return "KickoffEvent{reason=" + mReason + ", text=" + mReasonText + "}";
    }
}
