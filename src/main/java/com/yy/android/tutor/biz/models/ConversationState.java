/*
 * Enumerates the states of a conversation and, nested inside it, the reasons it closes and the
 * states of its channel, whiteboard and participants.
 */
package com.yy.android.tutor.biz.models;

/**
 * 会话状态数据
 */
public enum ConversationState {
    Init,
    Opened,
    Closed;

    /**
     * True only for FinishActivity; a null reason or any other reason gives false.
     */
    public static boolean isFinishActivity(ClosedReason reason) {
        return reason == ClosedReason.FinishActivity;
    }

    /**
     * Each reason carries a fixed numeric code, 0 through 6 in declaration order, read with
     * getCode.
     */
    public static enum ClosedReason {
        Init(0),
        NoPartner(1),
        AllPartnerLeaved(2),
        FinishActivity(3),
        RenewConversation(4),
        WbSessionEnd(5),
        WbSessionFailed(6);

        private final int code;

        ClosedReason(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

    /**
     * 频道状态数据
     */
    public static enum ChannelState {
        Init,
        Joining,
        Joined,
        Leaving,
        Leaved
    }

    /**
     * 白板状态数据
     */
    public enum WhiteboardState {
        Init,
        LoggingIn,
        LoggedIn,
        SessionReady,
        SessionEnd,
        LoggingOut,
        LoggedOut,
    }

    /**
     * 与会者状态
     */
    public static enum UserPresence {
        Offline,
        Online,
        Leaved
    }
}
