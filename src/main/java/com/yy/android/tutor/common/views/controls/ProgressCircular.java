/*
 * Draws a full background ring, then a progress arc over it that starts at the top. Its sweep is
 * 360 × progress / max degrees. init reads the stroke width, the two colours and max from XML,
 * using 3dp and built-in colours when they are absent. setMax and setProgress keep progress within
 * 0..max and redraw only when the stored progress changes.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yy.android.tutor.student.R;

/**
 * A ring that fills clockwise from the top with progress / max (the speaking-volume ring around
 * an avatar).
 */
public class ProgressCircular extends View {

    /**
     * Both paints stroke and never fill, so the view draws rings rather than discs.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public ProgressCircular(Context context) {
        super(context);
        init(null);
    }

    public ProgressCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressCircular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        // 3dp in pixels; at density 2 that is 6px.
        float strokeWidth = 3 * density;
        int ringColor = 0x33FFFFFF;
        int progressColor = 0xFF4CD964;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressCircular);
            strokeWidth = a.getDimension(R.styleable.ProgressCircular_progressStrokeWidth, strokeWidth);
            ringColor = a.getColor(R.styleable.ProgressCircular_progressRingColor, ringColor);
            progressColor = a.getColor(R.styleable.ProgressCircular_progressColor, progressColor);
            // The max from XML is stored as read, without going through setMax.
            max = a.getInt(R.styleable.ProgressCircular_progressMax, max);
            a.recycle();
        }
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max of zero or less becomes 1, which keeps the division in onDraw away from zero.
        // Passing the old progress back through setProgress clamps it to the new max: progress 80
        // with setMax(50) becomes 50.
        this.max = max > 0 ? max : 1;
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        int value = Math.max(0, Math.min(progress, max));
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so the oval is inset by half its width to keep
        // the stroke inside the padding. A 100px view with no padding and a 6px stroke gives an
        // oval from 3 to 97.
        float half = progressPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        if (progress > 0) {
            // -90 degrees is the top, because angle 0 points right and angles grow clockwise.
            // progress 25 of 100 sweeps 90 degrees, a quarter ring. 360f keeps the sweep
            // fractional instead of truncating it to whole degrees.
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
