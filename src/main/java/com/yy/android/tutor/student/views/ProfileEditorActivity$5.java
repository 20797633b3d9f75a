package com.yy.android.tutor.student.views;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

/**
 * Edit dialog watcher: enables the OK button only when the trimmed text is non-empty, so
 * whitespace alone can't be confirmed. The activity argument is not kept.
 */
final class ProfileEditorActivity$5 implements TextWatcher {
	private DialogBuilder dialog;

	    ProfileEditorActivity$5(ProfileEditorActivity activity, DialogBuilder dialog) {
	        super();
	        this.dialog = dialog;
	    }

		public void afterTextChanged(final Editable editable) {
	    }

	    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
	    }

	    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	        dialog.getRightButton(DialogInterface.BUTTON_POSITIVE).setEnabled(String.valueOf(s).trim().length() > 0);
	    }
	}
