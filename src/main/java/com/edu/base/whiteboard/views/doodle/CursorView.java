/*
 * Shows a cursor image inside a RelativeLayout parent and hides it once it stops moving. Each
 * moveToViewPos call that moves far enough, and each setVisibility(VISIBLE), pushes an event into
 * a subject. While the view is attached, a debounced subscription waits until no event has arrived
 * for CURSOR_HIDE_AFTER milliseconds, then fades the view out and sets it GONE. The subscription
 * is made in onAttachedToWindow and released in onDetachedFromWindow, so events sent while
 * detached are dropped.
 */
package com.edu.base.whiteboard.views.doodle;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.utils.CommonHelper;
import com.edu.base.whiteboard.R;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class CursorView extends ImageView {

    private static final String TAG = "TDoo:CursorView";

    /**
     * Milliseconds without events before the fade-out starts; every new event restarts the wait.
     */
    public static final long CURSOR_HIDE_AFTER = 2000;

    private final PublishSubject<Void> mMoveCursorSubject = PublishSubject.create();
    private Subscription mMoveCursorSubscription;
    /**
     * Last point that reset the hide timer; small moves are measured against it, not against the
     * latest drawn position.
     */
    private PointF mLastCursorPoint;
    private int resource;


    public CursorView(Context context) {
        super(context);
        // 默认的设置
        setCursor(R.drawable.bubble_anchor_spot);
    }

    /**
     * The resource id is kept so getCursor can re-apply it, and the width and height getters read
     * the drawable set here.
     */
    public void setCursor(int resource) {
        this.resource = resource;
        setImageResource(resource);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The hide step inside the fade callback passes GONE, so it does not restart the timer.
        if (visibility == VISIBLE) {
            // start the timer
            mMoveCursorSubject.onNext(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any earlier subscription is released first, so a second attach does not leave two timers
        // running.
        CommonHelper.releaseSubscription(mMoveCursorSubscription);

        // debounce emits on a background scheduler after the quiet period, so observeOn moves the
        // fade back to the main thread before the view is touched.
        mMoveCursorSubscription = mMoveCursorSubject
                .debounce(CURSOR_HIDE_AFTER, TimeUnit.MILLISECONDS) // 间隔这么久后进行下面的操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // 设置透明度属性动画
                        Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(500);
                        // 给该view设置动画
                        startAnimation(animation);
                        // 给该动画设置不见了的条件
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // 则将该view进行隐藏
                                setVisibility(View.GONE);
                                // Restores full opacity so a later show starts visible.
                                setAlpha(1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BaseLog.e(TAG, "Handle move cursor timeout failed.", throwable);

                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommonHelper.releaseSubscription(mMoveCursorSubscription);
    }

    /**
     * 将光标移动到父布局内的指定位置
     *
     * @return 移动距离足够大并重置隐藏倒计时时返回true，否则返回false
     */
    public boolean moveToViewPos(PointF cursorPoint) {
        ViewParent parent = getParent(); // 得到父布局
        View containerView = null;
        if (parent instanceof View) {
            containerView = (View) parent;
        }
        // Without a View parent there is no area to clamp against, so nothing moves and the timer
        // is left alone.
        if (containerView == null) {
            return false;
        }

        // 更新view的layout位置参数
        float left = Math.min(Math.max(cursorPoint.x - getCursorWidth() / 2, 0),
                containerView.getWidth() - getCursorWidth());
        // Both offsets centre the cursor on the point and clamp it inside the parent; e.g. with
        // parent width 100 and cursor width 20, x=5 gives left 0 and x=95 gives left 80 instead of
        // 85. The half size uses integer division, so a width of 21 is offset by 10.
        float top = Math.min(Math.max(cursorPoint.y - getCursorHeight() / 2, 0),
                containerView.getHeight() - getCursorHeight());

        // The cast requires RelativeLayout layout params; the existing right and bottom margins
        // are kept.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();// 需要转化为布局子view确定的类型
        lp.setMargins((int) left, (int) top, lp.rightMargin, lp.bottomMargin); // 将imageview设置在指定的位置

        // 应用新的布局参数
        setLayoutParams(lp);

        // The cursor has already been moved above, and only resetting the hide timer depends on
        // distance. A squared distance under 9 means under 3 pixels; e.g. dx=2, dy=2 gives 8 and
        // returns false without updating the last point, so several small steps can add up to a
        // reset.
        if (mLastCursorPoint != null) {
            float dx = cursorPoint.x - mLastCursorPoint.x;
            float dy = cursorPoint.y - mLastCursorPoint.y;

            // 移动距离过小时不重置隐藏倒计时
            if ((dx * dx + dy * dy) < 9) {
                return false;
            }
        }
        mLastCursorPoint = cursorPoint;
        mMoveCursorSubject.onNext(null);
        return true;
    }

    public int getCursorWidth() {
        // Relies on a drawable being set, which the constructor ensures through setCursor.
        return getDrawable().getIntrinsicWidth();
    }

    public int getCursorHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    /**
     * Reloads the image from the resource last given to setCursor and returns nothing.
     */
    public void getCursor(){
        setImageResource(resource);
    }
}
