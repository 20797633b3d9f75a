package com.yy.android.tutor.common.views;

import android.view.View;

import com.yy.android.tutor.common.views.controls.ProgressCircular;

/**
 * Drives a ring-shaped volume indicator of a participant. The state says whether the
 * participant can be heard (0 offline, 1 audio busy, 2 normal); the ring shows levels only
 * while it is started and the state is normal, and is hidden otherwise.
 */
public class VolumeIndicatorController {
    private static final byte STATE_OFFLINE = 0;
    private static final byte STATE_BUSY = 1;
    private static final byte STATE_NORMAL = 2;

    private final ProgressCircular indicator;
    private byte state = STATE_OFFLINE;
    private boolean started;

    public VolumeIndicatorController(ProgressCircular indicator) {
        this.indicator = indicator;
        refresh();
    }

    public void setState(byte state) {
        if (this.state != state) {
            this.state = state;
            refresh();
        }
    }

    public void start() {
        if (!started) {
            started = true;
            refresh();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            refresh();
        }
    }

    /**
     * A level (0..the ring's max) is shown only while started and in the normal state.
     */
    public void setProgress(int level) {
        if (indicator != null && started && state == STATE_NORMAL) {
            indicator.setProgress(level);
        }
    }

    private void refresh() {
        if (indicator == null) {
            return;
        }
        boolean active = started && state == STATE_NORMAL;
        if (!active) {
            indicator.setProgress(0);
        }
        indicator.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
