/*
 * Listener for the third loading stage, the audio. Percents go to the loading dialog while
 * showdownloadmessage is set. On success it sets load_audio_done. The loaded text appears here
 * only when both archive stages are done; otherwise $7.onLoaded shows it when it finishes. A
 * failure turns off server audio in the shared biz configs, finishes the activity, logs the stat
 * and reports through _onError.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchive;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchiveDownloadTask;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

final class PlayerActivity$8 implements PlaybackProgress.ILifeCycleListener {
    final PlayerActivity activity;

    PlayerActivity$8(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        Logger.info("TPlay:PlayerActivity", "audio load start.");
    }

    @Override
    public void onLoading(int percent) {
        String msg = activity.getMsg(R.string.progress_loading_audio_tips_2,
                String.valueOf(percent));

        if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
            activity.displayLoadingInfo(msg);
        }
    }

    @Override
    public void onLoaded(WhiteboardArchive resource) {
        Logger.info("TPlay:PlayerActivity", "loaded audio");
        activity.load_audio_done = true;
        // Whichever of $7 and this callback finishes last shows the loaded text.
        if (WhiteboardArchiveDownloadTask.showdownloadmessage
                && activity.download_archive_done && activity.load_archive_done) {
            activity.displayLoadingInfo(activity.getMsg(R.string.progress_loaded_audio_tips));
        }
    }

    @Override
    public void onFailed(final Throwable reason) {
        Logger.error("TPlay:PlayerActivity", "load audio fail." + reason.getMessage());
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The setting is stored in the MiscManager singleton, not in this activity.
                MiscManager.INSTANCE().getBizConfigs().setServerAudioEnabled(false);
                activity.finish();
            }
        });

        activity.loadRecordingStat.logFailure(activity.replayInfo.getWBSessionId(),
            reason == null ? "" : reason.getMessage());
        if (reason instanceof TutorException) {
            activity._onError((TutorException) reason);
        }
        else {
            // Failures that are not a TutorException get code 100 for $30.
            activity._onError(new TutorException(100, reason.getMessage()));
        }
    }
}
