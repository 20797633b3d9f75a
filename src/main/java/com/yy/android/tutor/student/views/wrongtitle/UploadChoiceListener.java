/*
 * Handles a pick from the image-source dialog. Choice "1" opens the camera with cropping on.
 * Choice "2" opens the picture chooser, and its result is routed back to WrongTitleFragment. Any
 * other value only closes the dialog; the first two leave it open.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import android.app.Dialog;
import android.content.Intent;

import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.common.views.camera.ChoosePictureActivity;
import com.yy.android.tutor.student.views.homework.upload.ChooseImageDialog;

final class UploadChoiceListener implements ChooseImageDialog.OnItemSelectedListener {
	private WrongTitleFragment fragment;
	UploadChoiceListener(WrongTitleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(Dialog dialog, String which) {
		if (which.equals("1")) {
			// The target size is 1440 by 1080, a 4:3 shape, while setMaxSize passes a much larger
			// bound of 20000 by 15000.
			int width = 1440;
			int height = 1080;
			CameraLauncher.with(fragment.getActivity()).setMaxSize(20000, 15000).setCropEnabled(true).setSize(width, height).start();
		} else if (which.equals("2")) {
			Intent intent = new Intent(fragment.getActivity(), ChoosePictureActivity.class);
			// Started through the fragment so the result reaches
			// WrongTitleFragment.onActivityResult rather than the activity.
			fragment.startActivityForResult(intent, WrongTitleFragment.REQUEST_CODE_CHOOSE_PICTURE);			
		} else {
			// Nothing is started for an unrecognised choice.
			dialog.dismiss();
		}
	}
}
