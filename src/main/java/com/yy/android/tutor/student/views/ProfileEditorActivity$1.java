package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Title bar action: saves pending changes, then finishes without waiting for the save to complete.
 */
final class ProfileEditorActivity$1 implements View.OnClickListener {
    private ProfileEditorActivity activity;

    ProfileEditorActivity$1(ProfileEditorActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(final View view) {
        activity.save();
        activity.finish();
    }
}
