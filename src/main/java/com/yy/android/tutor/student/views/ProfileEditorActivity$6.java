package com.yy.android.tutor.student.views;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.SettingItem;

/**
 * Edit dialog action: copies the dialog text into the row only when online, then calls save in any
 * case. Offline, that save only shows a failure toast.
 */
final class ProfileEditorActivity$6 implements DialogBuilder.OnActionListener {
	private ProfileEditorActivity activity;
	private SettingItem item;
	private DialogBuilder dialog;

	    ProfileEditorActivity$6(ProfileEditorActivity activity, SettingItem settingItem, DialogBuilder dialog) {
	        super();
	        this.activity = activity;
	        this.item = settingItem;
	        this.dialog = dialog;
	    }

		public void onAction(final int n) {
	        if (!DensityUtils.isNetworkUnavailable(activity)) {
	            item.setTextValue(dialog.getInputText());
	        }
	        activity.save();
	    }
	}
