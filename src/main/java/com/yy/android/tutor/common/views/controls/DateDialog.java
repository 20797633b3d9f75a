package com.yy.android.tutor.common.views.controls;

import android.app.Activity;
import android.content.Context;

/**
 * The older name of the birthday picker, used by the in-class sign-up: a
 * {@link DatePickerDialog} opened with {@link #open()} and read with {@link #getDateText()}.
 */
public class DateDialog extends DatePickerDialog {

    public DateDialog(Context context) {
        super(context);
    }

    public void open() {
        show();
    }

    /** The picked date as "yyyyMMdd". */
    public String getDateText() {
        return getDate();
    }

    /** Builds a DateDialog whose listener is a {@link BaseDialog.OnActionListener}. */
    public static class Builder {
        private Context context;
        private int titleResId;
        private String date;
        private OnActionListener listener;

        public Builder setContext(Activity activity) {
            this.context = activity;
            return this;
        }

        public Builder setTitle(int resId) {
            this.titleResId = resId;
            return this;
        }

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DateDialog build() {
            DateDialog dialog = new DateDialog(context);
            if (titleResId != 0) {
                dialog.setTitleText(titleResId);
            }
            dialog.setDate(date);
            dialog.setOnActionListener(listener);
            return dialog;
        }
    }
}
