package com.yy.android.tutor.student.views;

import android.content.Intent;

import com.yy.android.tutor.biz.views.AvatarActivity;
import com.yy.android.tutor.biz.views.AvatarSourceChooser;

/**
 * Avatar source choice: "1" opens the camera and "2" the album. Any other value starts
 * AvatarActivity under request code 1111, handled in onActivityResult.
 */
final class ProfileEditorActivity$4 implements AvatarSourceChooser.ChooserCallback {
    private ProfileEditorActivity activity;

    ProfileEditorActivity$4(ProfileEditorActivity activity) {
        super();
        this.activity = activity;
    }

	public void onChoose(final String str) {
        if (str.equals("1")) {
            activity.selectImageFromCamera();
        } else if (str.equals("2")) {
            activity.selectImageFromAlbum();
        } else {
        	Intent intent = new Intent(activity, AvatarActivity.class);
            activity.startActivityForResult(intent, 1111);
        }
    }
}
