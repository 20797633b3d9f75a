package com.yy.android.tutor.common.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/**
 * Modal "loading" dialog: a spinning icon and a message. The layout may be given (it must hold
 * a TextView loading_dialog_message and may hold a view loading_dialog_icon); by default it is
 * views_loading_dialog. Not cancelable unless setCancelable(true) is called.
 */
public class LoadingDialog extends Dialog {

    private static final String TAG = "TApp:LoadingDialog";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView messageText;
    private final View iconView;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    public LoadingDialog(Context context, int tipsResId) {
        this(context, context.getString(tipsResId), R.layout.views_loading_dialog);
    }

    public LoadingDialog(Context context, String tips) {
        this(context, tips, R.layout.views_loading_dialog);
    }

    public LoadingDialog(Context context, String tips, int layoutResId) {
        super(context, R.style.views_loading_dialog);
        setContentView(layoutResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageText = (TextView) findViewById(R.id.loading_dialog_message);
        iconView = findViewById(R.id.loading_dialog_icon);
        setMessage(tips);
    }

    public void setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
            messageText.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setTips(String tips) {
        setMessage(tips);
    }

    public void setTips(int tipsResId) {
        setMessage(getContext().getString(tipsResId));
    }

    /** Shows the dialog with its icon spinning. */
    public void showLoading() {
        handler.removeCallbacks(hideRunnable);
        try {
            if (!isShowing()) {
                show();
            }
            start();
        } catch (Exception e) {
            // The owner may be finishing; a loading hint is not worth a crash.
            Logger.warn(TAG, "showLoading failed: " + e);
        }
    }

    /** Stops the icon and closes the dialog. */
    public void hideLoading() {
        handler.removeCallbacks(hideRunnable);
        stop();
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "hideLoading failed: " + e);
        }
    }

    /** Closes the dialog after the given milliseconds. */
    public void hideDelayed(int millis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, millis);
    }

    /** Starts the icon spinning. */
    public void start() {
        if (iconView == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(rotate);
    }

    /** Keeps the icon spinning; starts it again if it had stopped. */
    public void update() {
        if (iconView != null && iconView.getAnimation() == null) {
            start();
        }
    }

    /** Stops the icon. */
    public void stop() {
        if (iconView != null) {
            iconView.clearAnimation();
        }
    }

    public void startAnimation() {
        start();
    }

    public void updateAnimation() {
        update();
    }
}
