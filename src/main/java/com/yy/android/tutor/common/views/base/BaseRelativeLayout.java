package com.yy.android.tutor.common.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that lets its screen look at every touch before the children get it (for
 * example to hide pop-up panels on a touch elsewhere).
 */
public class BaseRelativeLayout extends RelativeLayout {

    /** Sees each touch first; returning true takes the gesture from the children. */
    public interface InterceptTouchListener {
        boolean onInterceptTouch(MotionEvent motion);
    }

    /** Sees each touch first; returning true takes the gesture from the children. */
    public interface TouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private InterceptTouchListener interceptTouchListener;
    private TouchListener touchListener;

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouchListener(InterceptTouchListener listener) {
        this.interceptTouchListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (interceptTouchListener != null && interceptTouchListener.onInterceptTouch(ev)) {
            intercept = true;
        }
        if (touchListener != null && touchListener.onTouch(ev)) {
            intercept = true;
        }
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
