/*
 * Wraps a platform Dialog inflated from one layout and configures it through chained setters that
 * only store text, listeners and flags; nothing is laid out until build(), which show() calls just
 * before showing. The three button click handlers all go through fire(), which runs that button's
 * stored listener (if any) with its DialogInterface constant and then dismisses. Which buttons
 * appear is decided at build time from two states: single-button mode, switched on by any
 * single-button setter, takes precedence over the DialogType, which defaults to CONFIRM. Input
 * mode is likewise a flag, turned on by setHint or getEditText and applied in build(). Many of the
 * setters and factories are aliases of one another.
 */
package com.yy.android.tutor.common.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

/**
 * The app's alert dialog, built fluently: {@code AlertDialog.of(ctx).setType(CONFIRM)
 * .setTitle(..).setMessage(..).setPositiveText(..).setPositiveListener(..).build().show()}.
 * The left (negative, cancel) button reports {@link DialogInterface#BUTTON_NEGATIVE}, the right
 * (positive, confirm) one {@link DialogInterface#BUTTON_POSITIVE}, the single button
 * {@link DialogInterface#BUTTON_NEUTRAL}; every button closes the dialog after its listener.
 * A MESSAGE dialog has only its negative (close) button; a CONFIRM dialog has both.
 */
public final class AlertDialog {

    /** Which buttons the dialog has. */
    public enum DialogType {
        /** One button that closes the message. */
        MESSAGE,
        /** Cancel and confirm. */
        CONFIRM
    }

    /** Told which button was pressed. */
    public interface OnDialogActionListener {
        void onAction(int which);
    }

    /**
     * The platform dialog that actually shows; every view below is looked up from its content
     * here, so the setters can write to them at any time before or after showing.
     */
    private final Dialog dialog;
    private final TextView titleText;
    private final TextView messageText;
    private final EditText editText;
    private final FrameLayout customContainer;
    private final Button negativeButton;
    private final Button positiveButton;
    private final Button singleButton;

    /**
     * CONFIRM unless changed, so a dialog built without setType shows both buttons.
     */
    private DialogType type = DialogType.CONFIRM;
    /**
     * Only ever set to true; when true it overrides type in build().
     */
    private boolean singleButtonMode = false;
    /**
     * Set as a side effect of setHint or getEditText; build() uses it to show the field and to
     * move the message text into it.
     */
    private boolean inputMode = false;

    /**
     * Any of these may stay null; fire() then only dismisses.
     */
    private OnDialogActionListener negativeListener;
    private OnDialogActionListener positiveListener;
    private OnDialogActionListener singleListener;

    private AlertDialog(Context context) {
        dialog = new Dialog(context, R.style.views_alert_dialog);
        dialog.setContentView(R.layout.views_alert_dialog);
        // The width is forced to the full window width once the content is set; the height follows
        // the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText = (TextView) dialog.findViewById(R.id.alert_dialog_title);
        messageText = (TextView) dialog.findViewById(R.id.alert_dialog_message);
        editText = (EditText) dialog.findViewById(R.id.alert_dialog_edit);
        customContainer = (FrameLayout) dialog.findViewById(R.id.alert_dialog_custom);
        negativeButton = (Button) dialog.findViewById(R.id.alert_dialog_negative);
        positiveButton = (Button) dialog.findViewById(R.id.alert_dialog_positive);
        singleButton = (Button) dialog.findViewById(R.id.alert_dialog_single);

        // The handlers are attached once and read the listener fields at click time, so listeners
        // set later, even after show(), still take effect.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
        });
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(singleListener, DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }

    /**
     * Listener first, then dismiss, so the listener runs while the dialog is still showing and
     * can, for example, read getText() before it closes.
     */
    private void fire(OnDialogActionListener listener, int which) {
        if (listener != null) {
            listener.onAction(which);
        }
        // dismiss() checks isShowing, so a click that arrives after the dialog has closed does not
        // dismiss it a second time.
        dismiss();
    }

    /**
     * of, with and create are interchangeable; each makes a new, unshown dialog.
     */
    public static AlertDialog of(Context context) {
        return new AlertDialog(context);
    }

    public static AlertDialog with(Context context) {
        return new AlertDialog(context);
    }

    public static AlertDialog create(Context context) {
        return new AlertDialog(context);
    }

    public AlertDialog setType(DialogType type) {
        this.type = type;
        return this;
    }

    public AlertDialog setDialogType(DialogType type) {
        return setType(type);
    }

    public AlertDialog setTitle(int resId) {
        titleText.setText(resId);
        return this;
    }

    public AlertDialog setTitle(CharSequence title) {
        titleText.setText(title);
        return this;
    }

    public AlertDialog setMessage(int resId) {
        messageText.setText(resId);
        return this;
    }

    public AlertDialog setMessage(CharSequence message) {
        messageText.setText(message);
        return this;
    }

    public AlertDialog setMessageText(CharSequence message) {
        return setMessage(message);
    }

    /** Makes the dialog an input dialog with this hint. */
    public AlertDialog setHint(int resId) {
        // inputMode is only ever set to true, so from here on the field is part of the layout.
        inputMode = true;
        editText.setHint(resId);
        return this;
    }

    /** The input field; asking for it makes the dialog an input dialog. */
    public EditText getEditText() {
        // Just asking for the field switches input mode on, so a caller that fetches it to prefill
        // text also gets it shown.
        inputMode = true;
        return editText;
    }

    /** The text typed in the input field, trimmed. */
    public String getText() {
        // Example: a typed "  abc " gives "abc"; an empty field gives "".
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /** Puts a view of the caller's in the middle of the dialog. */
    public AlertDialog setView(View view) {
        // Clearing first makes a second setView replace the first view instead of stacking under
        // it; build() shows the container only when it has a child.
        customContainer.removeAllViews();
        customContainer.addView(view);
        return this;
    }

    public AlertDialog setNegativeText(int resId) {
        negativeButton.setText(resId);
        return this;
    }

    public AlertDialog setNegativeText(CharSequence text) {
        negativeButton.setText(text);
        return this;
    }

    public AlertDialog setPositiveText(int resId) {
        positiveButton.setText(resId);
        return this;
    }

    public AlertDialog setPositiveText(CharSequence text) {
        positiveButton.setText(text);
        return this;
    }

    /**
     * This method and the left, right, cancel and confirm variants below only set a button label;
     * none of them attaches a listener.
     */
    public AlertDialog setNegativeButton(int resId) {
        return setNegativeText(resId);
    }

    public AlertDialog setPositiveButton(int resId) {
        return setPositiveText(resId);
    }

    public AlertDialog setLeftButton(int resId) {
        return setNegativeText(resId);
    }

    public AlertDialog setRightButton(int resId) {
        return setPositiveText(resId);
    }

    public AlertDialog setCancelText(CharSequence text) {
        return setNegativeText(text);
    }

    public AlertDialog setConfirmText(CharSequence text) {
        return setPositiveText(text);
    }

    public AlertDialog setNegativeListener(OnDialogActionListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog setPositiveListener(OnDialogActionListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public AlertDialog setLeftListener(OnDialogActionListener listener) {
        return setNegativeListener(listener);
    }

    public AlertDialog setRightListener(OnDialogActionListener listener) {
        return setPositiveListener(listener);
    }

    /**
     * Cancel, left and negative setters all store the same field, so the last one called wins.
     */
    public AlertDialog setOnCancelListener(OnDialogActionListener listener) {
        return setNegativeListener(listener);
    }

    public AlertDialog setOnConfirmListener(OnDialogActionListener listener) {
        return setPositiveListener(listener);
    }

    /** The listener of the confirm button (the action of the dialog). */
    public AlertDialog setOnActionListener(OnDialogActionListener listener) {
        // Both action-listener setters store the positive listener, which only the positive button
        // fires; that button is shown only for CONFIRM without single-button mode.
        return setPositiveListener(listener);
    }

    public AlertDialog setOnDialogActionListener(OnDialogActionListener listener) {
        return setPositiveListener(listener);
    }

    /** Uses one button in place of cancel and confirm. */
    public AlertDialog setSingleButton() {
        // All three single-button setters switch this on, so setting only a single listener is
        // enough to get the one-button layout.
        singleButtonMode = true;
        return this;
    }

    public AlertDialog setSingleButtonText(int resId) {
        singleButtonMode = true;
        singleButton.setText(resId);
        return this;
    }

    public AlertDialog setSingleListener(OnDialogActionListener listener) {
        singleButtonMode = true;
        this.singleListener = listener;
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        // This and setOutsideTouchDismiss go straight to the platform dialog, unlike the other
        // setters, whose effect waits for build().
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setOutsideTouchDismiss(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    /** The button of {@link DialogInterface#BUTTON_POSITIVE}, NEGATIVE or NEUTRAL; else null. */
    public Button getButton(int which) {
        // Uses the same constants fire() reports, so a listener's which can be passed back here to
        // get the pressed button. Example: BUTTON_NEUTRAL returns the single button, and any other
        // int returns null.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return singleButton;
            default:
                return null;
        }
    }

    /** Lays out the sections and buttons from what was set; show() does it too. */
    public AlertDialog build() {
        // An empty title or message collapses to GONE so unset sections take no space.
        titleText.setVisibility(TextUtils.isEmpty(titleText.getText()) ? View.GONE : View.VISIBLE);
        messageText.setVisibility(TextUtils.isEmpty(messageText.getText()) ? View.GONE : View.VISIBLE);
        editText.setVisibility(inputMode ? View.VISIBLE : View.GONE);
        // The copy happens only while the field is still empty. For example, a message "abc"
        // becomes the field's text with the cursor after the c, and the message line is hidden.
        if (inputMode && editText.getText().length() == 0 && !TextUtils.isEmpty(messageText.getText())) {
            // An input dialog edits the text given as its message.
            editText.setText(messageText.getText());
            editText.setSelection(editText.getText().length());
            messageText.setVisibility(View.GONE);
        }
        customContainer.setVisibility(customContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // Precedence is single-button mode, then MESSAGE (negative only), then CONFIRM (both). For
        // example, setType(MESSAGE) plus setSingleListener gives just the single button.
        if (singleButtonMode) {
            singleButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else if (type == DialogType.MESSAGE) {
            singleButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.GONE);
        } else {
            singleButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Same as build(), returning this for chaining.
     */
    public AlertDialog create() {
        return build();
    }

    public void show() {
        // Layout is redone on every show, so setter calls made between two shows are reflected.
        build();
        dialog.show();
    }

    public void dismiss() {
        // Dismissing an unshown or already closed dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
