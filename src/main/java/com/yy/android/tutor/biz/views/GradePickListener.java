/*
 * Writes the grade chosen in the option picker into the grade field, then closes the dialog this
 * listener was created with.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.views.controls.OptionPickerDialog;

final class GradePickListener implements OptionPickerDialog.OnOptionSelectedListener {
    private OptionPickerDialog gradeDialog;
    private RegisterFragment registerFragment;

    GradePickListener(RegisterFragment fragment, OptionPickerDialog dialog) {
        registerFragment = fragment;
        gradeDialog = dialog;
    }

    @Override
    public void onSelected(String selectedText) {
        // Setting the text fires the tutor watcher, which may enable the final commit button.
        registerFragment.gradeEdit.getEdit().setText(selectedText);
        gradeDialog.dismiss();
    }
}
