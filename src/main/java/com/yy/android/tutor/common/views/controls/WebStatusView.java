/*
 * Overlay for a web page that shows either a spinning loading image or an error panel, and hides
 * itself so the WebView shows once loading is over. Callers drive it through updateWebStatus with
 * one of the STATUS_ constants. The view keeps the last status and ignores a repeat. The layout
 * and the rotation animation are set up once in initViews, which all three constructors call.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

public class WebStatusView extends RelativeLayout {
    private static final Object TAG = WebStatusView.class.getSimpleName();

    public static final int STATUS_LOAD = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FINISH = 3;

    private ImageView statusImage;
    public TextView webStatusText;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    /**
     * Starts at STATUS_LOAD, so a first update with STATUS_LOAD changes nothing.
     */
    private int currentStatus = STATUS_LOAD;

    private Animation loadingAnimation;

    public WebStatusView(Context context) {
        super(context);
        initViews();
    }

    public WebStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WebStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.web_status_view, this);
        statusImage = (ImageView) findViewById(R.id.web_status_image);
        webStatusText = (TextView) findViewById(R.id.web_status_text);
        errorLayout = (RelativeLayout) findViewById(R.id.web_error_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        // Linear interpolation gives a constant rotation speed; the same Animation object is
        // reused on each start.
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    public void updateWebStatus(WebView webView, int status) {
        Logger.log(TAG, "updateWebStatus() status = " + status + ",mCurrStatus=" + currentStatus);
        // A repeated status returns before any view is touched.
        if (currentStatus == status) {
            return;
        }
        currentStatus = status;
        if (status == STATUS_STARTED) {
            setVisibility(VISIBLE);
            // Not clickable while loading and clickable on error, so only the error state takes
            // taps on the overlay itself.
            setClickable(false);
            // Software layer for the image while it animates; the final branch sets it back to
            // none.
            statusImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            statusImage.clearAnimation();
            statusImage.startAnimation(loadingAnimation);
            loadingLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        } else if (status == STATUS_ERROR) {
            setVisibility(VISIBLE);
            setClickable(true);
            statusImage.clearAnimation();
            loadingLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        } else {
            // Any other status, including STATUS_LOAD and STATUS_FINISH, ends here. Only this
            // branch uses webView, so it must be non-null for these statuses.
            statusImage.setLayerType(View.LAYER_TYPE_NONE, null);
            webView.setVisibility(VISIBLE);
            setVisibility(GONE);
        }
    }

}
