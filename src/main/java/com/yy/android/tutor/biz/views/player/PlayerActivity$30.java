/*
 * Posted to the activity's handler by _onError. It turns a TutorException code into a toast and
 * then closes the player. Codes are grouped, with several codes sharing one message.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

final class PlayerActivity$30 implements Runnable {
    private PlayerActivity activity;
    private TutorException error;

    PlayerActivity$30(PlayerActivity activity, TutorException error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        switch(error.getCode()) {
        case 0:
        case 1:
            ToastUtils.showLongestToast(R.string.wb_archive_corrupted);
            break;
        case 2:
        case 3:
            ToastUtils.showLongestToast(R.string.wb_data_error);
            break;
        case 4:
        case 5:
            ToastUtils.showLongestToast(R.string.invalid_record);
            break;
        case 10:
        case 11:
        case 12:
            ToastUtils.showLongestToast(R.string.invalid_format_record);
            break;
        case 13:
            ToastUtils.showLongestToast(R.string.invalid_version_record);
            break;
        case 20:
            ToastUtils.showLongestToast(R.string.audio_network_error);
            break;
        // Code 100 is what the loading listeners and onCreate give to failures that are not a
        // TutorException.
        case 100:
            ToastUtils.showLongestToast(R.string.invalid_unk_record);
            break;
        default:
            // Only unlisted codes get showLongToast; every listed code uses showLongestToast.
            ToastUtils.showLongToast(R.string.open_record_failed);
            break;
        }
        Logger.debug("TPlay:PlayerActivity", "on Error");
        // The screen closes whatever the code; finish releases the player and cancels the audio
        // and archive downloads.
        activity.finish();
    }
}
