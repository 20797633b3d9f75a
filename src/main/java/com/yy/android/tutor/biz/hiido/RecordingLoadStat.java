/*
 * Reports how a recording load ended under "EvtLoadRecording". A flag tracks whether a load is in
 * progress: start() sets it and every log method clears it.
 */
package com.yy.android.tutor.biz.hiido;

public final class RecordingLoadStat extends BaseStat {
    // Initialized after the base constructor has already called start().
    private boolean recording = false;
    public RecordingLoadStat()
    {
        super("EvtLoadRecording");
    }

    @Override
    public final void start() {
        super.start();
        recording = true;
    }

    public final boolean isRecording() {
        return recording;
    }

    /**
     * All three outcomes are sent as successes, and only the label tells them apart.
     */
    public final void logSuccess(String id, int duration) {
        logPlayback("Success", id, duration, "");
    }

    public final void logFailure(String id, String err) {
        logPlayback("Failure", id, -1, err);
    }

    public final void logCancel(String id) {
        // The error text here is itself a formatParams result, so the parameter carries the ProId
        // and SeqId prefix twice.
        logPlayback("Cancel", id, -1, formatParams(""));
    }

    private void logPlayback(String action, String id, int duration, String err) {
        recording = false;
        // For example, id "r1", duration -1 and err "x" give replayId:'r1', recMs:-1, error:'x'.
        err = String.format("replayId:'%s', recMs:%d, error:'%s'", id, duration, err);
        super.reportSuccess(action, formatParams(err));
    }
}
