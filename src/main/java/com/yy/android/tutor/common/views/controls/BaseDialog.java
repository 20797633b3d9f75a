package com.yy.android.tutor.common.views.controls;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own picker dialogs: a Dialog that reports its buttons to one
 * {@link OnActionListener}.
 */
public class BaseDialog extends Dialog {

    /** The confirm button. */
    public static final int ACTION_CONFIRM = 1;
    /** The cancel button. */
    public static final int ACTION_CANCEL = 2;

    /** Told which button was pressed ({@link #ACTION_CONFIRM} or {@link #ACTION_CANCEL}). */
    public interface OnActionListener {
        void onAction(int action);
    }

    private OnActionListener onActionListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    /** Tells the listener, if any, about a button. */
    protected void fireAction(int action) {
        if (onActionListener != null) {
            onActionListener.onAction(action);
        }
    }
}
