/*
 * Builds a fixed number of centred circle views at construction. Each circle gets three endlessly
 * repeating animators: scaleX and scaleY grow from 1 to the scale, and alpha falls from 1 to 0.
 * The start of circle i is delayed by i × duration / count, so the circles follow one another. All
 * animators go into one AnimatorSet. startRippleAnimation shows the circles and starts the set,
 * and stopRippleAnimation ends it and hides them. The animationRunning flag keeps each call from
 * repeating. Every circle draws with the outer paint and rippleRadius.
 */
package com.yy.android.tutor.common.views.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Concentric circles that grow and fade out from the centre of the layout, one after another
 * (the ringing effect behind the caller's avatar on the incoming-call screen).
 */
public class RippleBackground extends RelativeLayout {

    /**
     * Defaults used when the XML tag does not set the amount, duration or scale.
     */
    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION_MS = 3000;
    private static final float DEFAULT_SCALE = 6.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RippleView> rippleViews = new ArrayList<RippleView>();
    /**
     * Radius in pixels of each unscaled circle, read by RippleView.onDraw.
     */
    private float rippleRadius;
    private AnimatorSet animatorSet;
    /**
     * Set by start and cleared by stop; isRippleAnimationRunning reports it rather than asking the
     * animators.
     */
    private boolean animationRunning = false;

    public RippleBackground(Context context) {
        super(context);
        init(null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor preview nothing is built. animatorSet stays null, and start and
        // stop then return at once.
        if (isInEditMode()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int color = 0x66FFA200;
        float strokeWidth = 2 * density;
        // 32dp in pixels; at density 2 that is 64px, and the 2dp stroke is 4px.
        rippleRadius = 32 * density;
        int count = DEFAULT_RIPPLE_COUNT;
        int duration = DEFAULT_DURATION_MS;
        float scale = DEFAULT_SCALE;
        boolean filled = true;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RippleBackground);
            color = a.getColor(R.styleable.RippleBackground_rippleBackgroundColor, color);
            strokeWidth = a.getDimension(R.styleable.RippleBackground_rippleStrokeWidth, strokeWidth);
            rippleRadius = a.getDimension(R.styleable.RippleBackground_rippleRadius, rippleRadius);
            count = a.getInt(R.styleable.RippleBackground_rippleAmount, count);
            duration = a.getInt(R.styleable.RippleBackground_rippleDuration, duration);
            scale = a.getFloat(R.styleable.RippleBackground_rippleScale, scale);
            filled = a.getBoolean(R.styleable.RippleBackground_rippleFilled, filled);
            a.recycle();
        }
        paint.setColor(color);
        // A filled circle ignores the stroke width for painting, but the width still counts in the
        // view size below.
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }

        // With the defaults, 3000 / 6 = 500ms, so the six circles start at 0, 500, …, 2500ms.
        int delay = duration / count;
        // The view is the circle's diameter plus a stroke width on each side, so a stroked edge is
        // not clipped. With 64px radius and 4px stroke it is 136px square.
        int size = (int) (2 * (rippleRadius + strokeWidth));
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < count; i++) {
            RippleView rippleView = new RippleView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Index 0 puts each circle at the front of the child list. Children appended later,
            // such as those from the XML, therefore draw on top of the ripples.
            addView(rippleView, 0, params);
            rippleViews.add(rippleView);
            // Scaling uses the view's pivot, which defaults to its centre, so each circle grows
            // about the layout's centre. At scale 6 it ends six times its size.
            animators.add(ripple(rippleView, "scaleX", 1.0f, scale, duration, i * delay));
            animators.add(ripple(rippleView, "scaleY", 1.0f, scale, duration, i * delay));
            animators.add(ripple(rippleView, "alpha", 1.0f, 0f, duration, i * delay));
        }
        animatorSet = new AnimatorSet();
        // The interpolator set on the AnimatorSet is applied to every child animator.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator ripple(View target, String property, float from, float to,
                                         int duration, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The start delay applies only before the first run, and every cycle then lasts the same
        // duration. The stagger between circles therefore holds on every repeat.
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    public void startRippleAnimation() {
        // Returns early in the preview (no set) and when already running, so starting twice does
        // not restart the set.
        if (animatorSet == null || isRippleAnimationRunning()) {
            return;
        }
        for (RippleView rippleView : rippleViews) {
            rippleView.setVisibility(VISIBLE);
        }
        animatorSet.start();
        animationRunning = true;
    }

    public void stopRippleAnimation() {
        if (animatorSet == null || !isRippleAnimationRunning()) {
            return;
        }
        // Ends the set first, then hides the circles, so whatever frame they stopped on is not
        // left on screen.
        animatorSet.end();
        for (RippleView rippleView : rippleViews) {
            rippleView.setVisibility(INVISIBLE);
        }
        animationRunning = false;
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    /** One circle of the ripple. */
    private class RippleView extends View {
        RippleView(Context context) {
            super(context);
            // Circles stay hidden until startRippleAnimation shows them.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half the view's size is used only as the centre point. The circle keeps
            // rippleRadius, which fits inside because the view was sized from it plus the stroke.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, rippleRadius, paint);
        }
    }
}
