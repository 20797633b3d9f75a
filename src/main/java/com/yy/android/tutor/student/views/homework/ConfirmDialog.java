/*
 * Builds a title-less dialog from the homework_confirm_dialog layout, with texts set by resource
 * id after create(). Both buttons are wired once in the constructor, so the setters only change
 * text and the listener. The positive click reads the listener field at click time, so
 * setOnConfirmListener works whether it is called before or after show.
 */
package com.yy.android.tutor.student.views.homework;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

/**
 * Two-button confirm dialog of the homework screens: the negative button only closes it, the
 * positive one calls the OnConfirmListener (which closes it itself).
 */
public class ConfirmDialog extends Dialog {

    /**
     * Called when the positive button is pressed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final TextView mMessage;
    private final TextView mNegative;
    private final TextView mPositive;
    /**
     * When this is null, the positive button falls back to dismissing the dialog; when it is set,
     * the dialog stays open unless the listener dismisses it.
     */
    private OnConfirmListener mOnConfirmListener;

    /**
     * Private so instances come from create(). requestWindowFeature runs before setContentView,
     * which is the order Android requires for window features.
     */
    private ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homework_confirm_dialog);
        mMessage = (TextView) findViewById(R.id.homework_confirm_message);
        mNegative = (TextView) findViewById(R.id.homework_confirm_negative);
        mPositive = (TextView) findViewById(R.id.homework_confirm_positive);
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public void setNegativeText(int resId) {
        mNegative.setText(resId);
    }

    public void setPositiveText(int resId) {
        mPositive.setText(resId);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }
}
