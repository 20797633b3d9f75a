package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.CountdownTimer;

/**
 * Runs on each timer tick. It shows the remaining count through setCountdownSeconds, then 0, and
 * stops the timer once the timeout is reached.
 */
final class CallRingTimeoutListener implements CountdownTimer.TimeoutListener {
    private CallViewModel owner;

    CallRingTimeoutListener(CallViewModel callViewModel) {
        this.owner = callViewModel;
    }

    @Override
    public void onTimeout() {
        // ringTimer is null after a stop or cancel, so late ticks do nothing.
        if (owner.ringTimer != null) {
            // With ringTimeoutSeconds 30 and elapsed 12, 18 is shown. With elapsed 30, 0 is shown
            // and the timer is cleared.
            if (owner.ringTimer.getElapsed() >= owner.ringTimeoutSeconds) {
                owner.callView.setCountdownSeconds(0);
                owner.ringTimer.stop();
                owner.ringTimer = null;
            } else {
                owner.callView.setCountdownSeconds(owner.ringTimeoutSeconds - owner.ringTimer.getElapsed());
            }
        }
    }
}
