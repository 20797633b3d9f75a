package com.yy.android.tutor.student.views;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.views.controls.ListDialog;

/**
 * Grade choice: sets the chosen grade only when online, closes the list, then saves. Offline, the
 * save only shows a failure toast.
 */
final class ProfileEditorActivity$7 implements ListDialog.OnChoiceListener {
    private ProfileEditorActivity activity;
	private ListDialog dialog;

	    ProfileEditorActivity$7(ProfileEditorActivity activity, ListDialog dialog) {
	        super();
	        this.activity = activity;
	        this.dialog = dialog;
	    }

		public void onChoice(final String text) {
	        if (!DensityUtils.isNetworkUnavailable(activity)) {
	            activity.mGradeSetting.setTextValue(text);
	        }
	        dialog.dismiss();
	        activity.save();
	    }
	}
