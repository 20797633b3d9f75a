package com.yy.android.tutor.student.views;

import android.widget.Toast;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Avatar upload failure: logs it and shows a toast. The toast is the network-failure message when
 * offline and the general upload-failure message otherwise. The error itself is not inspected.
 */
final class ProfileEditorActivity$2 implements Action1 {
    private ProfileEditorActivity activity;

    ProfileEditorActivity$2(ProfileEditorActivity activity) {
        super();
        this.activity = activity;
    }

	public void call(final/* Throwable */Object obj) {
        Logger.info("ProfileEditorActivity", "Upload avatar failed.");
        if (DensityUtils.isNetworkUnavailable(activity)) {
            ToastUtils.makeToast(R.string.setting_upload_avatar_net_failed,
                    Toast.LENGTH_LONG).show();
        } else {
        	ToastUtils.makeToast(R.string.setting_upload_avatar_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
