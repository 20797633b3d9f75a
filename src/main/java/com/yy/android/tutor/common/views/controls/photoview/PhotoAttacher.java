/*
 * Adds pinch zoom, drag, double-tap zoom and tap reporting to a PhotoView by taking over its touch
 * events and drawing the picture through an image matrix. The picture is first fitted into the
 * view's content area by a base matrix, and the user's zoom and moves are kept in a second matrix
 * applied after it. Every change goes through checkAndDisplayMatrix, which pulls the picture back
 * inside the view, installs the combined matrix and passes a copy of the picture's rectangle on
 * screen to both rectangle listeners. A ScaleGestureDetector handles pinches, and a
 * GestureDetector handles drags, single taps and double taps. PhotoView calls update whenever its
 * picture or frame changes, so the fit is redone and the user's zoom is dropped.
 */
package com.yy.android.tutor.common.views.controls.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives a PhotoView pinch zoom, drag and double-tap zoom. The picture is first fitted into the
 * view (the base matrix); the user's zoom and moves are kept in a second matrix that is held
 * inside the view's bounds. Listeners hear the picture's rectangle on screen after every change
 * and single taps on the view.
 */
public class PhotoAttacher implements View.OnTouchListener {

    /** The picture's rectangle on screen after a change of the matrix. */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    /** A single tap on the view. */
    public interface OnViewTapListener {
        void onTap(View view);
    }

    /** The picture's rectangle on screen after a change of the matrix. */
    public interface PictureRectListener {
        void onPictureRectChanged(RectF rect);
    }

    /**
     * Scales are measured on the user's matrix alone, so 1 means the fitted size and 3 means three
     * times that.
     */
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION_MS = 200;

    private final PhotoView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Identity means the user has not zoomed or moved the picture; getScale reads only this
     * matrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by getDrawMatrix: the object it returns is this field and is
     * overwritten on the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private float minScale = DEFAULT_MIN_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean zoomable = true;
    private OnMatrixChangedListener matrixChangeListener;
    private OnViewTapListener viewTapListener;
    private PictureRectListener pictureRectListener;

    public PhotoAttacher(PhotoView view) {
        imageView = view;
        // From here on, every touch on the view goes through onTouch below.
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        // Lets a pinch through unless it would push further past a limit: at scale
                        // 3 with max 3, a spreading pinch (factor above 1) is ignored, but a
                        // squeezing one still works.
                        if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                            // Clamps the result, not the factor: at scale 2.5 with factor 1.5,
                            // target is min(3, 3.75) = 3, so the applied step is 3 / 2.5 = 1.2.
                            float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                            float applied = target / scale;
                            // Scaling about the focus point keeps the spot between the fingers
                            // still on screen.
                            suppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (!zoomable || scaleDetector.isInProgress()) {
                            return false;
                        }
                        // The detector's distances are the previous position minus the new one, so
                        // they are negated to move the picture with the finger.
                        suppMatrix.postTranslate(-dx, -dy);
                        checkAndDisplayMatrix();
                        // While zoomed in, the parent (e.g. a pager) must not take the drag.
                        ViewParent parent = imageView.getParent();
                        if (parent != null) {
                            // Once the picture is back at the minimum scale, the parent may take
                            // drags again.
                            parent.requestDisallowInterceptTouchEvent(getScale() > minScale);
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (viewTapListener != null) {
                            viewTapListener.onTap(imageView);
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (!zoomable) {
                            return false;
                        }
                        // Double tap toggles between the fitted size and the largest zoom.
                        if (getScale() < maxScale) {
                            // For example, from scale 1 this zooms to 3 around the tapped point,
                            // and at 3 it returns to 1.
                            setScale(maxScale, e.getX(), e.getY(), true);
                        } else {
                            setScale(minScale, e.getX(), e.getY(), true);
                        }
                        return true;
                    }
                });
        // PhotoView.setAttacher passes the view's own zoomable flag back into setZoomable, which
        // calls update if the flag differs.
        view.setAttacher(this);
        // If the view has no size yet, both matrices stay identity until PhotoView.setFrame calls
        // update again.
        update();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setPictureRectListener(PictureRectListener listener) {
        pictureRectListener = listener;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMaximumScale(float maximumScale) {
        // The maximum must stay strictly above the minimum, so the double-tap toggle and the
        // clamps always have a real range.
        if (maximumScale <= minScale) {
            throw new IllegalArgumentException("maximum scale must be above " + minScale);
        }
        maxScale = maximumScale;
    }

    /**
     * Off: the picture goes back to its fitted size and gestures no longer zoom or move it.
     */
    public void setZoomable(boolean zoomable) {
        // Returning early when the flag is unchanged avoids resetting the user's zoom for nothing;
        // any real change calls update, which drops it.
        if (this.zoomable == zoomable) {
            return;
        }
        this.zoomable = zoomable;
        update();
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // The scale is the length of the matrix's first column, so it stays correct even if the
        // matrix held a rotation as well as a scale.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Zooms about the centre of the view.
     */
    public void setScale(float scale, boolean animate) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, animate);
    }

    private void setScale(final float scale, final float focusX, final float focusY, boolean animate) {
        // Requests outside the range are clamped, so setScale(10, ...) with max 3 zooms to 3.
        final float target = Math.max(minScale, Math.min(maxScale, scale));
        if (!animate) {
            float current = getScale();
            // The step is a ratio from the current scale, because postScale multiplies what is
            // already there.
            suppMatrix.postScale(target / current, target / current, focusX, focusY);
            checkAndDisplayMatrix();
            return;
        }
        final float start = getScale();
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(ZOOM_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float current = getScale();
                // Each frame recomputes the ratio from the live scale, so after the last frame the
                // scale equals the target. checkMatrixBounds only translates, so it does not
                // disturb this.
                suppMatrix.postScale(value / current, value / current, focusX, focusY);
                checkAndDisplayMatrix();
            }
        });
        animator.start();
    }

    /**
     * Fits the current picture into the view again and drops the user's zoom; call after the
     * picture or the view's size changed.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Content size without padding: the fit and the bounds checks both work in this area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no picture, no size or a picture without an intrinsic size, both matrices stay
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio. For example, a 400×200 picture in a 200×200 area is
            // scaled by 0.5 to 200×100 and moved down 50.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // ImageView uses setImageMatrix only under the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        checkAndDisplayMatrix();
    }

    public RectF getDisplayRect() {
        return getDisplayRect(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // The base fit comes first and the user's matrix second, so the user's matrix works in
        // view coordinates, the same ones touch focus points use.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The returned rectangle is the shared displayRect field, so callers that keep it see it
        // change; the listeners below therefore get copies.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void checkAndDisplayMatrix() {
        // The bounds are corrected before the matrix is shown, so no frame draws the picture out
        // of place.
        checkMatrixBounds();
        Matrix matrix = getDrawMatrix();
        imageView.setImageMatrix(matrix);
        RectF rect = getDisplayRect(matrix);
        if (rect != null) {
            if (matrixChangeListener != null) {
                matrixChangeListener.onMatrixChanged(new RectF(rect));
            }
            if (pictureRectListener != null) {
                pictureRectListener.onPictureRectChanged(new RectF(rect));
            }
        }
    }

    /**
     * Keeps the picture on screen: a picture smaller than the view is centred, a larger one may
     * not leave a gap at any edge.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // For example, in a 200-high area a 100-high picture at top 20 gets dy = 50 − 20 = 30,
        // which centres it. A 400-high picture at top 10 gets dy = −10, closing the gap at the
        // top.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The same rule is applied across the width.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (zoomable) {
            // When not zoomable the scale detector never sees events, so pinches do nothing; the
            // gesture detector below still runs so taps are reported.
            handled = scaleDetector.onTouchEvent(event);
        }
        handled |= gestureDetector.onTouchEvent(event);
        // When the finger lifts, a picture left below the minimum scale is animated back to it
        // about the view's centre.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && zoomable && getScale() < minScale) {
            setScale(minScale, true);
        }
        // Taps are always taken, so the tap listener hears them even when not zoomable.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
