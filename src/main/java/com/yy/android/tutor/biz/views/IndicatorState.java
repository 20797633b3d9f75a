package com.yy.android.tutor.biz.views;

/**
 * Values of the LabeledValue the class screen posts to start (ACTIVE) or stop (INACTIVE) the
 * volume indicators of the participant rows.
 */
public final class IndicatorState {
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;

    private IndicatorState() {
    }
}
