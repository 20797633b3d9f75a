/*
 * Wraps an EditText and an error line in a vertical layout. init inflates the layout named by
 * getLayoutId, copies hint, text, inputType and maxLength from the outer XML tag to the inner
 * EditText, and hides the error line. setError shows a message and marks the box selected, and
 * clearError undoes both. Because the text watcher calls clearError after every change, any edit,
 * typed or set from code, removes a shown error.
 */
package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

/**
 * An input box with an error line under it: getEdit() gives the EditText, setError shows a
 * message that goes away as soon as the user edits the text again.
 */
public class EditTextEx extends LinearLayout {

    private EditText edit;
    private TextView errorText;

    public EditTextEx(Context context) {
        super(context);
        init(null);
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * The layout this control inflates; EditTextEx2 uses its own look.
     */
    protected int getLayoutId() {
        return R.layout.controls_edit_text_ex;
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        // getLayoutId is called from the constructor, before a subclass's own fields are set, so
        // an override has to return a constant resource id.
        inflate(getContext(), getLayoutId(), this);
        edit = (EditText) findViewById(R.id.edit_ex_edit);
        errorText = (TextView) findViewById(R.id.edit_ex_error);
        errorText.setVisibility(GONE);

        if (attrs != null) {
            // The attributes are read from the outer tag, so android:hint and the others written
            // on EditTextEx reach the inner EditText.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextEx);
            if (a.hasValue(R.styleable.EditTextEx_android_hint)) {
                edit.setHint(a.getText(R.styleable.EditTextEx_android_hint));
            }
            if (a.hasValue(R.styleable.EditTextEx_android_text)) {
                edit.setText(a.getText(R.styleable.EditTextEx_android_text));
            }
            if (a.hasValue(R.styleable.EditTextEx_android_inputType)) {
                edit.setInputType(a.getInt(R.styleable.EditTextEx_android_inputType, 0));
            }
            // -1 means maxLength was not given. Given 11, the filter lets at most 11 characters
            // in. setFilters replaces any filters the inflated layout had set.
            int maxLength = a.getInt(R.styleable.EditTextEx_android_maxLength, -1);
            if (maxLength >= 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            // The TypedArray has to be recycled once all values are read.
            a.recycle();
        }

        // Editing again clears a shown error.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError();
            }
        });
    }

    public EditText getEdit() {
        return edit;
    }

    /**
     * Shows the message under the box; null or empty hides the error line.
     */
    public void setError(String error) {
        if (error == null || error.length() == 0) {
            clearError();
            return;
        }
        errorText.setText(error);
        errorText.setVisibility(VISIBLE);
        // The selected state lets a state-dependent background of the box show the error look.
        // clearError sets it back to false.
        edit.setSelected(true);
    }

    public void setError(int errorId) {
        // Resolves the resource and goes through setError(String), so an empty string resource
        // hides the error line.
        setError(getResources().getString(errorId));
    }

    public void clearError() {
        // Only changes visibility when the line is not already gone. The selected state is reset
        // either way.
        if (errorText.getVisibility() != View.GONE) {
            errorText.setVisibility(GONE);
        }
        edit.setSelected(false);
    }
}
