/*
 * Draws two filled cosine waves, mirror images of each other, over a solid background.
 * onSizeChanged derives the amplitude and baseline from the height, clears both paths and starts
 * an endless ValueAnimator that sweeps an offset from 0 to the width every 4 seconds. Each update
 * stores that offset and requests a redraw. onDraw builds each path once, two widths long; on
 * later frames it only shifts the path left by how far the offset moved since the previous frame,
 * tracked in the last-offset fields.
 */
package com.yy.android.tutor.student.views.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.yy.android.tutor.student.R;

public class TheWaveView extends View{


    private Path outsidePath;

    private Path insidePath;

    int outsideOffset = 0;
    int insideOffset = 0;

    private Paint outsidePaint;

    private Paint insidePaint;

    private int width;
    private int height;
    private int baseline;
    private int amplitude;

    private ValueAnimator animator;

    /**
     * Offsets applied so far; onDraw moves each path only by the difference from these.
     */
    private int lastOutsideOffset = 0;
    private int lastInsideOffset = 0;

    public TheWaveView(Context context) {
        super(context);
        initPaths();
    }

    public TheWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaths();
    }

    public TheWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaths();
    }

    private void initPaths(){
        insidePaint = new Paint();
        outsidePaint = new Paint();

        insidePaint.setAntiAlias(true);
        insidePaint.setColor(getResources().getColor(R.color.inside_wave_color));

        outsidePaint.setAntiAlias(true);
        outsidePaint.setColor(getResources().getColor(R.color.outside_wave_color));

        insidePath = new Path();
        outsidePath = new Path();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // Integer arithmetic; for height 434, amplitude = 7*434/217 = 14 and baseline =
        // (int)(284.27 + 14) = 298.
        amplitude = 7 * height / 217;
        baseline =(int)(height * 0.655 + amplitude);

        // The waves are rebuilt for the new size on the next draw.
        insidePath.reset();
        outsidePath.reset();
        insideOffset = 0;
        outsideOffset = 0;
        lastInsideOffset = 0;
        lastOutsideOffset = 0;

        // Cancels the previous animator so only one listener writes the offsets after a resize.
        if (animator != null) {
            animator.cancel();
        }

        // The wave period equals the width, so one sweep moves exactly one period. On restart the
        // delta is -width, which shifts the path back a whole period and looks identical, so the
        // loop has no visible seam.
        animator = ValueAnimator.ofInt(0, width);
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // Both waves receive the same offset, so they scroll together at the same speed.
                outsideOffset = (int) animation.getAnimatedValue();
                insideOffset = (int) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(TheWaveView.this);
            }
        });
        animator.start();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts an animator that onDetachedFromWindow cancelled; before the first size change
        // there is no animator yet.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer requests redraws once the view is off-screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override protected void onDraw(Canvas canvas) {
        // Fills the whole canvas each frame, because the waves cover only the lower part.
        canvas.drawColor(getResources().getColor(R.color.wave_background));

        // Each wave is built once, twice the view width, and then scrolled by the animator's offset.
        if (insidePath.isEmpty()) {
            insidePath.reset();
            insidePath.moveTo(0, (float) (baseline + amplitude * Math.cos((0F / width) * Math.PI)));

            for (int i = 1; i <= width * 2; i++) {
                // cos(2πi/width) completes one period every width pixels; for width 400, i = 200
                // gives cos(π) = -1, so y = baseline - amplitude.
                insidePath.lineTo(i, (float) (baseline + amplitude * Math.cos((float) ( 2 * i ) / width * Math.PI)));
            }

            // Dropping to the bottom edge and closing the shape makes the fill cover everything
            // under the wave.
            insidePath.lineTo( width * 2, height);
            insidePath.lineTo(0, height);
            insidePath.close();
        } else {
            // Shifts only by the change since the last frame, since Path.offset moves the path
            // from its current position rather than to an absolute one.
            int offsetX = (insideOffset - lastInsideOffset);
            insidePath.offset(-offsetX, 0);
            lastInsideOffset = insideOffset;
        }

        canvas.drawPath(insidePath, insidePaint);

        if (outsidePath.isEmpty()) {
            outsidePath.reset();
            // The minus sign mirrors the inside wave, so crests of one line up with troughs of the
            // other.
            outsidePath.moveTo(0, (float) (baseline - amplitude * Math.cos((0F / width) * Math.PI)));

            for (int i = 1; i <= width * 2; i++) {
                outsidePath.lineTo(i, (float) (baseline - amplitude * Math.cos((float) (2 * i) / width * Math.PI)));
            }

            outsidePath.lineTo( width * 2, height);
            outsidePath.lineTo(0, height);
            outsidePath.close();
        } else {
            int offsetX = (outsideOffset - lastOutsideOffset);
            outsidePath.offset(-offsetX, 0);

            lastOutsideOffset = outsideOffset;
        }

        canvas.drawPath(outsidePath, outsidePaint);
    }
}
