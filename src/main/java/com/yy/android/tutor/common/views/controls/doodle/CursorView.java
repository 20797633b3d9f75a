package com.yy.android.tutor.common.views.controls.doodle;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.student.R;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * The cursor image over a doodle board (the eraser, or the spot of a remote pen). It sits in the
 * board's RelativeLayout container, is moved by margins, and fades out once it has not moved for
 * CURSOR_HIDE_AFTER milliseconds.
 */
public class CursorView extends ImageView {

    private static final String TAG = "TApp:CursorView";

    /** Milliseconds without a move before the cursor fades out; each move restarts the wait. */
    public static final long CURSOR_HIDE_AFTER = 2000;

    private final PublishSubject<Void> moveCursorSubject = PublishSubject.create();
    private Subscription moveCursorSubscription;
    /** The point that last restarted the hide timer; small moves are measured from it. */
    private PointF lastCursorPoint;

    public CursorView(Context context) {
        super(context);
        setCursor(R.drawable.bubble_anchor_spot);
    }

    public void setCursor(int resource) {
        setImageResource(resource);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            moveCursorSubject.onNext(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SubscriptionUtils.unsubscribe(moveCursorSubscription);
        moveCursorSubscription = moveCursorSubject
                .debounce(CURSOR_HIDE_AFTER, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(500);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setVisibility(View.GONE);
                                setAlpha(1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        startAnimation(animation);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "Handle move cursor timeout failed.", throwable);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(moveCursorSubscription);
        moveCursorSubscription = null;
    }

    /**
     * Centres the cursor on viewPos, kept inside the parent.
     *
     * @return true when it moved far enough (3 px or more from the last such point) to restart
     * the hide timer
     */
    public boolean moveToViewPos(PointF viewPos) {
        ViewParent parent = getParent();
        if (!(parent instanceof View)) {
            return false;
        }
        View container = (View) parent;
        float left = Math.min(Math.max(viewPos.x - getCursorWidth() / 2, 0),
                container.getWidth() - getCursorWidth());
        float top = Math.min(Math.max(viewPos.y - getCursorHeight() / 2, 0),
                container.getHeight() - getCursorHeight());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.setMargins((int) left, (int) top, lp.rightMargin, lp.bottomMargin);
        setLayoutParams(lp);

        if (lastCursorPoint != null) {
            float dx = viewPos.x - lastCursorPoint.x;
            float dy = viewPos.y - lastCursorPoint.y;
            if (dx * dx + dy * dy < 9) {
                return false;
            }
        }
        lastCursorPoint = new PointF(viewPos.x, viewPos.y);
        moveCursorSubject.onNext(null);
        return true;
    }

    public int getCursorWidth() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    public int getCursorHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }
}
