package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.android.tutor.student.R;

/**
 * The "network error" page shown over content that failed to load, with a reload button
 * (R.id.reload).
 */
public class NetworkErrorView extends RelativeLayout {

    private View reloadView;

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.controls_network_error_view, this);
        reloadView = findViewById(R.id.reload);
        // The page covers the content under it, so touches must not pass through.
        setClickable(true);
    }

    public void setReloadListener(OnClickListener listener) {
        reloadView.setOnClickListener(listener);
    }
}
