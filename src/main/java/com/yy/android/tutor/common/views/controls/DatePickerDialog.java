/*
 * BaseDialog subclass whose layout holds a title, a DatePicker and two buttons. The picker itself
 * is the only date store: setDate parses "yyyyMMdd" into it and getDate formats it back out,
 * shifting the month between the text's 1–12 and the picker's 0–11. The two nested builders
 * collect the same three inputs and hand them to the shared picker() factory. They differ only in
 * the listener interface they accept, which they turn into a BaseDialog.OnActionListener with a
 * method reference.
 */
package com.yy.android.tutor.common.views.controls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

import java.util.Locale;

/**
 * Date picker dialog (a birthday picker): a title, a DatePicker and cancel / confirm buttons.
 * Dates go in and out as "yyyyMMdd" text. Confirm closes the dialog and then tells the listener;
 * cancel only closes it. Built with {@link DatePickerDialogBuilder} or {@link Builder}.
 */
public class DatePickerDialog extends BaseDialog {

    /** Used when the given date is empty or not "yyyyMMdd". */
    static final String DEFAULT_DATE = "20000101";

    private final TextView titleText;
    private final DatePicker datePicker;

    public DatePickerDialog(Context context) {
        // Uses the alert dialog's style and is stretched to full width in the same way.
        super(context, R.style.views_alert_dialog);
        setContentView(R.layout.views_date_picker_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText = (TextView) findViewById(R.id.date_picker_title);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        Button cancelButton = (Button) findViewById(R.id.date_picker_cancel);
        Button confirmButton = (Button) findViewById(R.id.date_picker_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first makes the picker take any value still being typed into its
                // fields, so a listener that calls getDate() sees that value.
                datePicker.clearFocus();
                dismiss();
                // The dialog is dismissed before the listener is told, so the listener runs with
                // it already closed; ACTION_CONFIRM is the only action fired.
                fireAction(ACTION_CONFIRM);
            }
        });
        // Starts on the default date, so the picker shows a known date even if setDate is never
        // called.
        setDate(DEFAULT_DATE);
    }

    public void setTitleText(int resId) {
        // The title is made visible whenever text is set; with title 0 the builders skip this call
        // and the layout's own visibility stays.
        titleText.setText(resId);
        titleText.setVisibility(View.VISIBLE);
    }

    /** Puts the picker on a "yyyyMMdd" date; other text picks {@link #DEFAULT_DATE}. */
    public void setDate(String date) {
        // Only emptiness and shape are checked: "2000-01-01" or "199001" fall back to 20000101,
        // while any eight digits pass.
        if (TextUtils.isEmpty(date) || !date.matches("\\d{8}")) {
            date = DEFAULT_DATE;
        }
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        // Example: "19990315" gives year 1999, month 3, day 15; the picker is given month 2
        // because its months count from 0.
        datePicker.updateDate(year, month - 1, day);
    }

    /** The picked date as "yyyyMMdd". */
    public String getDate() {
        // Locale.US keeps the digits ASCII whatever the device locale. For example, 1999, month
        // index 2 and day 5 give "19990305".
        return String.format(Locale.US, "%04d%02d%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    public String getSelectedDate() {
        return getDate();
    }

    public String getBirthday() {
        return getDate();
    }

    /** A picker with the title (0 for none), the date and the listener (or none). */
    private static DatePickerDialog picker(Context context, int titleResId, String date,
            OnActionListener listener) {
        // titleResId 0 and a null listener mean unset, matching the builders' field defaults; a
        // null date falls back to the default in setDate.
        DatePickerDialog dialog = new DatePickerDialog(context);
        if (titleResId != 0) {
            dialog.setTitleText(titleResId);
        }
        dialog.setDate(date);
        if (listener != null) {
            dialog.setOnActionListener(listener);
        }
        return dialog;
    }

    /** Builds a picker whose listener is an {@link AlertDialog.OnDialogActionListener}. */
    public static class DatePickerDialogBuilder {
        private Context context;
        private int titleResId;
        private String date;
        private AlertDialog.OnDialogActionListener listener;

        public DatePickerDialogBuilder setActivity(Activity activity) {
            this.context = activity;
            return this;
        }

        public DatePickerDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DatePickerDialogBuilder setTitle(int resId) {
            this.titleResId = resId;
            return this;
        }

        public DatePickerDialogBuilder setDefaultDate(String date) {
            this.date = date;
            return this;
        }

        public DatePickerDialogBuilder setDate(String date) {
            this.date = date;
            return this;
        }

        public DatePickerDialogBuilder setOnDateSelectedListener(AlertDialog.OnDialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialogBuilder setListener(AlertDialog.OnDialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog build() {
            // The method reference adapts the AlertDialog listener, which is then called with
            // BaseDialog's ACTION_CONFIRM rather than a DialogInterface button constant.
            return picker(context, titleResId, date, listener == null ? null : listener::onAction);
        }

        public DatePickerDialog create() {
            return build();
        }
    }

    /** Builds a picker whose listener is a {@link DialogBuilder.OnActionListener}. */
    public static class Builder {
        private Context context;
        private int titleResId;
        private String date;
        private DialogBuilder.OnActionListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(int resId) {
            this.titleResId = resId;
            return this;
        }

        public Builder setDefaultDate(String date) {
            this.date = date;
            return this;
        }

        public Builder setListener(DialogBuilder.OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog build() {
            // Same adaptation for the DialogBuilder listener, which receives the same int that
            // BaseDialog fires.
            return picker(context, titleResId, date, listener == null ? null : listener::onAction);
        }
    }
}
