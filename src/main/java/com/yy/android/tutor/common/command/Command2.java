package com.yy.android.tutor.common.command;

/**
 * A command of the class protocol or the channel: flows out to the server (flow direction 20) or
 * in from it (10), carries a sequence id that its reply echoes, and is run through
 * {@link #execute()}.
 */
public interface Command2 {
    byte FLOW_IN = 10;
    byte FLOW_OUT = 20;

    long getSeqId();

    /** {@link #FLOW_IN} or {@link #FLOW_OUT}. */
    byte getFlowDirection();

    /** Runs the command once; 1 means sent/done, 0 done without effect, anything else failed. */
    int execute();

    /** Back to the initial state so the command can be executed again (a resend). */
    void resetState();

    /** Sent even in pause or view-only mode. */
    boolean permanentSend();

    /** May be sent while the class is paused. */
    boolean pauseSend();

    /** Needs a whiteboard session to be sent. */
    boolean needSession();

    void IncrSendCounts();

    int getSendCounts();

    /** Milliseconds from creation to the matching reply (0 before a reply). */
    long millisDiff();

    /** Called when a reply matched this command. */
    void onResult();

    /**
     * 0: not tracked for a reply; otherwise tracked and resent until a reply or the retry budget
     * runs out; 20: also kept (and resent) after a failed reply.
     */
    byte retryStrategy();
}
