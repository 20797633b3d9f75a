package com.yy.android.tutor.common.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller that runs every scroll in a fixed time, so a pager that uses it turns pages quickly
 * whatever duration the pager asks for.
 */
public class CustomSpeedScroller extends Scroller {

    /** Duration of a page turn in milliseconds. */
    private static final int DURATION = 250;

    public CustomSpeedScroller(Context context) {
        super(context);
    }

    public CustomSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
