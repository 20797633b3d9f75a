/*
 * Platform CheckedTextView subclass whose constructors pass straight through, plus one method that
 * installs a click listener that does nothing.
 */
package com.yy.android.tutor.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.design.widget.NavigationView;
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
     * The four-argument form exists only from API 21 on.
     */
    @TargetApi(21)
    public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnChildViewClickedListener(NavigationView.a_2 l) {
        final CheckedTextView thisView = this;
        // Setting any click listener makes the view clickable, so taps are taken by this view and
        // then ignored.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击不做处理
            }
        });
    }

}
