/*
 * Overlay that covers a web page while it loads or after loading fails. Each constructor inflates
 * a layout holding an icon and a text line, and prepares a rotation animation. updateWebStatus
 * then switches the overlay by status code: a spinning icon while loading, a failure icon with a
 * message on error, and for any other code it reveals the web view and hides itself. A code equal
 * to the last one applied is ignored.
 */
package com.yy.android.tutor.student.views.v3.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

public class WebStatusViewX5 extends RelativeLayout {
    private static final String TAG = "WebStatusView";
    public static final int STATUS_LOAD = 0x00;
    public static final int STATUS_STARTED = 0x01;
    public static final int STATUS_ERROR = 0x02;
    public static final int STATUS_FINISH = 0x03;

    public TextView webStatusText;

    // 显示的状态
    private int currentStatus;

    private ImageView statusImage;
    private Animation loadingAnimation;

    public WebStatusViewX5(Context context) {
        super(context);
        currentStatus = STATUS_LOAD;

        initView();
    }

    public WebStatusViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentStatus = STATUS_LOAD;

        initView();
    }

    public WebStatusViewX5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentStatus = STATUS_LOAD;

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.web_status_view, this);
        statusImage = (ImageView) findViewById(R.id.web_status_image);
        webStatusText = (TextView) findViewById(R.id.web_status_text);

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        // A linear interpolator keeps the rotation at constant speed, with no easing on each turn.
        loadingAnimation.setInterpolator(new LinearInterpolator());

    }

    /**更新web页面状态*/
    public void updateWebStatus(WebView webView, int status) {
        Logger.i(TAG, "updateWebStatus() status = " + status + ",mCurrStatus=" + currentStatus);
        // Example: from STATUS_LOAD, STATUS_STARTED shows the spinner, and a second STATUS_STARTED
        // is skipped. STATUS_FINISH then hides the overlay.
        if (currentStatus != status) {
            currentStatus = status;
            if (status == STATUS_STARTED) { // 开始加载
                setVisibility(View.VISIBLE);
                // Left unclickable so the overlay does not consume taps while loading.
                setClickable(false);
                statusImage.setLayerType(LAYER_TYPE_SOFTWARE, null);
                statusImage.clearAnimation();
                statusImage.setImageResource(R.drawable.icon_replay_loading);
                statusImage.startAnimation(loadingAnimation);
                webStatusText.setText(getContext().getString(R.string.web_loading_text));
            } else if (status == STATUS_ERROR) { // 加载错误
                setVisibility(View.VISIBLE);
                // On error the overlay is clickable, so it takes taps itself.
                setClickable(true);
                statusImage.clearAnimation();
                statusImage.setImageResource(R.drawable.load_state_failed_web);

                webStatusText.setText(getContext().getString(R.string.web_load_error));
            } else { // 其他状态(如 STATUS_FINISH): 隐藏状态视图, 显示页面
                // Covers STATUS_FINISH, STATUS_LOAD and any unknown code. webView is read only in
                // this branch, so only these codes need it to be non-null.
                statusImage.setLayerType(LAYER_TYPE_NONE, null);
                webView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
        }
    }

}
