package com.yy.android.tutor.common.views.controls;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.views.ConfirmDialogHelper;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.student.R;

/**
 * Toast消息框显示的方法工具类.
 * showToast系列方法可以在子线程中去调用.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper, so showToast may be called from any thread; the toast appears
     * after the post, not during the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final CharSequence message, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                makeToast(message, duration).show();
            }
        });
    }

    public static void showToast(final int resId, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                makeToast(resId, duration).show();
            }
        });
    }

    public static void showShortToast(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    public static void showLongestToast(int resId) {
        showToastDuration(resId, 8000);
    }

    /**
         * 生成Toast以供外部进行调用
     * @param duration    {@link Toast#LENGTH_LONG}/{@link Toast#LENGTH_SHORT}
     */
    @SuppressLint("ShowToast")
    public static Toast makeToast(CharSequence message, int duration) {
        // Built on the application context, so the toast holds no Activity. The returned toast is
        // not shown yet.
        return styleToast(Toast.makeText(SharedObjects.INSTANCE.getApplication(),
                message, duration));
    }

    @SuppressLint("ShowToast")
    public static Toast makeToast(int resId, int duration) {
        return styleToast(Toast.makeText(SharedObjects.INSTANCE.getApplication(),
                resId, duration));
    }

    /**
     * 样式化toast.
     */
    private static Toast styleToast(Toast toast) {
        // Replace the system frame with the app background, and make the text view transparent and
        // unpadded so only that background shows. A host that gives text toasts no view of their
        // own (Robolectric) shows them as they are.
        if (toast.getView() == null) {
            return toast;
        }
        toast.getView().setBackgroundResource(R.drawable.toast_frame_background);
        View v = toast.getView().findViewById(android.R.id.message);
        ((TextView) v)
                .setGravity(Gravity.CENTER);
        if (v != null) {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setPadding(0, 0, 0, 0);
        }
        return toast;
    }

    /**
     * 以自定义的长的持续时间形式显示消息.
     * @param duration 持续时间
     */
    public static void showToastDuration(int resId, long duration) {
        // Not posted through mainHandler; call it on a thread with a looper, normally the main
        // one.
        startToastCountdown(makeToast(resId, Toast.LENGTH_LONG), duration, null);
    }

    /**
     * 显示表示成功状态的toast, 在显示完后本方法会自己调用给定的回调
     * @param cb 显示完成后要调用的回调
     */
    public static void showSuccessToast(int resId, long duration, ConfirmDialogHelper.Callback cb) {
        startToastCountdown(makeToast(resId, Toast.LENGTH_LONG), duration, cb);
    }

    private static void startToastCountdown(Toast toast, long duration, ConfirmDialogHelper.Callback callback) {
        // The duration has a 2000 ms floor, e.g. 500 gives 2000 while 8000 stays 8000.
        new ToastTimer(Math.max(2000, duration), 1000, toast, callback).start();
    }

    /** A styled toast ready to show; same as makeToast. */
    public static Toast makeText(int resId, int duration) {
        return makeToast(resId, duration);
    }

    public static Toast makeText(CharSequence message, int duration) {
        return makeToast(message, duration);
    }

    /** Shows a short toast (from any thread). */
    public static void showToast(int resId) {
        showShortToast(resId);
    }

    /** Shows a short toast (from any thread). */
    public static void show(int resId) {
        showShortToast(resId);
    }

    public static void show(CharSequence message) {
        showShortToast(message);
    }

    public static void show(int resId, int duration) {
        showToast(resId, duration);
    }

    /** Shows an error message (from any thread). */
    public static void showError(CharSequence message, int duration) {
        showToast(message, duration);
    }

    public static void showError(int resId) {
        showLongToast(resId);
    }

    /** Shows an information message (from any thread). */
    public static void showInfo(CharSequence message, int duration) {
        showToast(message, duration);
    }

}
