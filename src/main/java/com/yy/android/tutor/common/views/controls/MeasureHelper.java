package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older name of RatioSpec, kept for the views that measure through it: the same fixed-ratio
 * measuring, with the result as width and height specs.
 */
public class MeasureHelper {
    private final RatioSpec spec = new RatioSpec();

    /** The specs to hand to the view's own onMeasure. */
    public static class MeasureResult {
        public int width;
        public int height;
    }

    public void init(Context context, AttributeSet attrs) {
        spec.loadAttributes(context, attrs);
    }

    public MeasureResult measure(int widthMeasureSpec, int heightMeasureSpec) {
        RatioSpec.MeasuredSize size = spec.measure(widthMeasureSpec, heightMeasureSpec);
        MeasureResult result = new MeasureResult();
        result.width = size.widthMeasureSpec;
        result.height = size.heightMeasureSpec;
        return result;
    }
}
