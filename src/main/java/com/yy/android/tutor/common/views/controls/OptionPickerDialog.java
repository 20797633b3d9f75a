/*
 * Builds a Dialog holding a title and a single-choice list, and reports the text of the tapped
 * row. The setters and their with* aliases return this, so a caller chains create, setTitle,
 * setOptions, setSelected, the listeners and then show. The options array is shared by the
 * adapter, the click handler and setSelected, so setOptions must come before setSelected for a
 * match to be found. Two listener interfaces of the same shape can both be set, and each is told
 * the same text.
 */
package com.yy.android.tutor.common.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

/**
 * A dialog that offers a list of texts (for example the grades) and reports the one tapped.
 * The dialog stays open after a choice; the listener closes it.
 */
public final class OptionPickerDialog {

    /** Told the text of the tapped option. */
    public interface OnOptionSelectedListener {
        void onSelected(String selectedText);
    }

    /** Told the text of the tapped option. */
    public interface OnSelectedListener {
        void onSelected(String selectedValue);
    }

    /**
     * The built-in Dialog that holds the content; show and dismiss act on it.
     */
    private final Dialog dialog;
    private final TextView titleText;
    private final ListView listView;
    private String[] options = new String[0];
    private OnOptionSelectedListener optionListener;
    private OnSelectedListener selectedListener;

    private OptionPickerDialog(Context context) {
        // The constructor is private; create is the only way in, and it sets the dialog style and
        // content.
        dialog = new Dialog(context, R.style.views_alert_dialog);
        dialog.setContentView(R.layout.views_option_picker_dialog);
        // The window is widened to the full screen width after setContentView, with the height
        // fitting the list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside closes the dialog without telling either listener.
        dialog.setCanceledOnTouchOutside(true);
        titleText = (TextView) dialog.findViewById(R.id.option_picker_title);
        listView = (ListView) dialog.findViewById(R.id.option_picker_list);
        // Single choice lets setItemChecked mark exactly one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter was built from, so the text matches
                // the tapped row.
                String text = options[position];
                // The optionListener is told first, then the selectedListener. Neither call closes
                // the dialog.
                if (optionListener != null) {
                    optionListener.onSelected(text);
                }
                if (selectedListener != null) {
                    selectedListener.onSelected(text);
                }
            }
        });
    }

    public static OptionPickerDialog create(Context context) {
        return new OptionPickerDialog(context);
    }

    public OptionPickerDialog setTitle(int resId) {
        titleText.setText(resId);
        return this;
    }

    public OptionPickerDialog withTitle(int resId) {
        return setTitle(resId);
    }

    public OptionPickerDialog setOptions(String[] options) {
        // null becomes an empty array, so the click handler and the loop in setSelected never meet
        // null, and the list shows no rows.
        this.options = options == null ? new String[0] : options;
        listView.setAdapter(new ArrayAdapter<String>(dialog.getContext(),
                R.layout.views_option_picker_item, this.options));
        return this;
    }

    public OptionPickerDialog withOptions(String[] options) {
        return setOptions(options);
    }

    /**
     * Marks the option equal to the given text as chosen (nothing when none is). The second
     * text is for a sub-option, which this picker doesn't have.
     */
    public OptionPickerDialog setSelected(String selected, String subSelected) {
        // Choices are cleared first, so an old mark goes away even when the new text matches
        // nothing.
        listView.clearChoices();
        if (selected != null) {
            for (int i = 0; i < options.length; i++) {
                // Only the first exactly equal option is marked. With options {"A","B","B"} and
                // "B", row 1 is checked and the list scrolls to it.
                if (selected.equals(options[i])) {
                    listView.setItemChecked(i, true);
                    listView.setSelection(i);
                    break;
                }
            }
        }
        return this;
    }

    public OptionPickerDialog withSelection(String selected, String subSelected) {
        return setSelected(selected, subSelected);
    }

    public OptionPickerDialog setOnSelectedListener(OnOptionSelectedListener listener) {
        this.optionListener = listener;
        return this;
    }

    public OptionPickerDialog withListener(OnSelectedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so calling it twice, or before show, is
        // harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
