/*
 * FrameLayout that, while squared is true (the default), measures with one spec on both axes: the
 * width spec in portrait and the height spec in landscape. With squared off it measures normally.
 */
package com.yy.android.tutor.common.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquaredFrameLayout extends FrameLayout {

    private boolean squared = true;

    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squared) {
            boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // No setMeasuredDimension follows, so both sides come from FrameLayout's own measuring
            // against the same spec.
            if (portrait)
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            else
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public boolean isSquared() {
        return squared;
    }

    /**
     * The new value takes effect on the next measure pass; nothing here requests a layout.
     */
    public void setSquared(boolean squared) {
        this.squared = squared;
    }
}
