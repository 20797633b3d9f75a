/*
 * RelativeLayout whose measuring goes through a RatioSpec: the parent's width and height specs go
 * to RatioSpec.measure, and RelativeLayout measures with the specs it returns. The ratio comes
 * from XML attributes in the constructors that take an AttributeSet, or later from setRatio.
 */
package com.yy.android.tutor.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yy.android.tutor.common.views.controls.RatioSpec;

public class FixedRatioLayout extends RelativeLayout {
    private RatioSpec ratio = new RatioSpec();

    /**
     * Built from code, the RatioSpec keeps its default values until setRatio.
     */
    public FixedRatioLayout(Context context) {
        super(context);
    }

    public FixedRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedRatioLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getHeightRatio() {
        return ratio.heightRatio;
    }

    public int getWidthRatio() {
        return ratio.widthRatio;
    }

    /**
     * A layout pass is requested only when a value changes; e.g. calling setRatio(16, 9) twice in
     * a row requests it once.
     */
    public void setRatio(int width, int height) {
        RatioSpec spec = this.ratio;
        boolean changed;
        if (spec.widthRatio == width && spec.heightRatio == height) {
            changed = false;
        } else {
            spec.widthRatio = width;
            spec.heightRatio = height;
            changed = true;
        }
        if (changed) {
            requestLayout();
        }
    }

    /**
     * Fills the shared RatioSpec from the XML attributes.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        ratio.loadAttributes(context, attrs);
    }

    /**
     * The parent's specs are replaced by the ones RatioSpec derives before RelativeLayout
     * measures.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RatioSpec.MeasuredSize measuredSize =
                ratio.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measuredSize.widthMeasureSpec, measuredSize.heightMeasureSpec);
    }
}
