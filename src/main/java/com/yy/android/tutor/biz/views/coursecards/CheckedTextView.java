/*
 * Platform CheckedTextView with a click hook that hands the clicked view itself to an
 * OnChildViewClickedListener.
 */
package com.yy.android.tutor.biz.views.coursecards;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class CheckedTextView extends android.widget.CheckedTextView implements Checkable {
    public CheckedTextView(Context context) {
        super(context);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The platform class has this four-argument constructor only from Lollipop (API 21) on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Installs a new OnClickListener, which replaces any one set before; with a null listener the
     * view still becomes clickable, but clicks do nothing.
     */
    public void setOnChildViewClickedListener(final OnChildViewClickedListener listener) {
        final CheckedTextView self = this;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildViewClicked(self);
                }
            }
        });
    }

    public static interface OnChildViewClickedListener {
        void onChildViewClicked(CheckedTextView view);
    }
}
