package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Avatar upload success: stores the URL, marks the avatar row modified, and saves so the URL
 * reaches the user.
 */
final class ProfileEditorActivity$10 implements Action1 {
    private ProfileEditorActivity activity;

	    ProfileEditorActivity$10(ProfileEditorActivity activity) {
	        super();
	        this.activity = activity;
	    }

	    public void call(final Object /*String*/ obj) {
	        String avatarURL = (String) obj;
	        Logger.info("ProfileEditorActivity", "Upload avatar success.");
	        activity.mAvatarURL = avatarURL;
	        activity.mAvatarSetting.setModified(true);
	        activity.save();
	    }
	}
