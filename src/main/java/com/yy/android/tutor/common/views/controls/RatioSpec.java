package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.yy.android.tutor.student.R;

/**
 * Keeps a view at a fixed width:height ratio. measure() turns the specs a view is given into
 * exact specs of that ratio that fit them; with no ratio set (a ratio part of 0) the specs pass
 * through unchanged.
 */
public class RatioSpec {
    public int widthRatio;
    public int heightRatio;

    /** The specs to hand to the view's own onMeasure. */
    public static class MeasuredSize {
        public int widthMeasureSpec;
        public int heightMeasureSpec;
    }

    /**
     * Reads widthRatio and heightRatio; attrs may be null (view made from code).
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioSpec);
        widthRatio = a.getInt(R.styleable.RatioSpec_widthRatio, widthRatio);
        heightRatio = a.getInt(R.styleable.RatioSpec_heightRatio, heightRatio);
        a.recycle();
    }

    public MeasuredSize measure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasuredSize size = new MeasuredSize();
        size.widthMeasureSpec = widthMeasureSpec;
        size.heightMeasureSpec = heightMeasureSpec;
        if (widthRatio <= 0 || heightRatio <= 0) {
            return size;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        boolean widthKnown = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightKnown = heightMode != View.MeasureSpec.UNSPECIFIED;
        if (!widthKnown && !heightKnown) {
            return size;
        }
        int w;
        int h;
        if (widthKnown && (!heightKnown || (long) width * heightRatio <= (long) height * widthRatio)) {
            // The width is the limit: the height follows from it.
            w = width;
            h = (int) ((long) width * heightRatio / widthRatio);
        } else {
            h = height;
            w = (int) ((long) height * widthRatio / heightRatio);
        }
        size.widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        size.heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        return size;
    }
}
