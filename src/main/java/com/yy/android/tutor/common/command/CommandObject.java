/*
 * Keeps a command's shared state and guards how it runs. execute lets one caller move the state
 * out of initial, runs onExecute and records whether it succeeded. A later execute is refused
 * until resetState, which the retry queue calls before each resend.
 */
package com.yy.android.tutor.common.command;

import com.yy.android.tutor.common.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The common state of a {@link Command2}: sequence id, flow direction, send count and reply time,
 * and the run state that {@link #execute()} moves from 0 (initial) through 100 (running) to 200
 * (done) or 500 (failed). Subclasses write {@link #onExecute()}.
 */
public abstract class CommandObject implements Command2 {
    private static final String TAG = "TCN:TCmd:Command";

    private final long seqId;
    private final byte flowDirection;
    private final AtomicInteger runningState = new AtomicInteger(0);
    private final long createMillis;
    private volatile long respMillis;
    private volatile int sendCounts = 0;

    protected CommandObject(long seqId, byte flowDirection) {
        // Only the two flow directions of Command2 are accepted; any other byte throws at
        // construction.
        if (flowDirection != FLOW_IN && flowDirection != FLOW_OUT) {
            throw new IllegalArgumentException("flowDirection is invalid: " + flowDirection);
        }
        this.seqId = seqId;
        this.flowDirection = flowDirection;
        this.createMillis = System.currentTimeMillis();
        // The reply time starts equal to the creation time, so millisDiff is 0 until onResult
        // runs.
        this.respMillis = createMillis;
    }

    protected abstract int onExecute();

    @Override
    public final long getSeqId() {
        return seqId;
    }

    @Override
    public byte getFlowDirection() {
        return flowDirection;
    }

    @Override
    public final int execute() {
        // compareAndSet lets only one caller leave state 0; a command already running, done or
        // failed gets 2 and is not run again.
        if (!runningState.compareAndSet(0, 100)) {
            Logger.w(TAG, "Cannot execute now, running state: " + runningState.get() + ", " + this);
            return 2;
        }
        int ret = onExecute();
        // Results 0 and 1 count as done (200); any other, such as -1, counts as failed (500).
        runningState.set(ret == 0 || ret == 1 ? 200 : 500);
        return ret;
    }

    @Override
    public void resetState() {
        runningState.set(0);
    }

    @Override
    public boolean permanentSend() {
        return false;
    }

    @Override
    public boolean pauseSend() {
        return true;
    }

    @Override
    public boolean needSession() {
        return true;
    }

    @Override
    public void IncrSendCounts() {
        ++sendCounts;
    }

    @Override
    public int getSendCounts() {
        return sendCounts;
    }

    @Override
    public long millisDiff() {
        // For example, created at 1000 and answered at 1250 gives 250.
        return respMillis - createMillis;
    }

    @Override
    public void onResult() {
        respMillis = System.currentTimeMillis();
    }

    @Override
    public byte retryStrategy() {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{seqId=" + seqId + ",flowDirection=" + flowDirection + "}";
    }
}
