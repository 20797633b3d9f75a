/*
 * Listener for the first loading stage, the archive download; createPlaybackProgress creates it.
 * Download percents go to the loading dialog. On success it sets download_archive_done, which $7
 * requires before it does anything. A failure posts an error text, logs the failure to the load
 * stat and reports it through _onError, which shows a toast and closes the activity.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchive;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchiveDownloadTask;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

final class PlayerActivity$6 implements PlaybackProgress.ILifeCycleListener {
    final PlayerActivity activity;

    PlayerActivity$6(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        Logger.info("TPlay:PlayerActivity", "start download archive.");
        // A start after any stage has already finished is ignored, so the dialog is not reset to
        // 0%.
        if (activity.download_archive_done || activity.load_archive_done || activity.load_audio_done) {
            Logger.error("TPlay:PlayerActivity", "already started.");
            return;
        }
        String msg = activity.getMsg(R.string.progress_downloading_wb_tips, "0");

        // The dialog shows only while the static showdownloadmessage is set; play, tag and list
        // clicks set it, and finish clears it.
        if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
            activity.displayLoadingInfo(msg);
        }
    }

    @Override
    public void onLoading(int percent) {
        String msg = activity.getMsg(R.string.progress_downloading_wb_tips,
            String.valueOf(percent));
        if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
            activity.displayLoadingInfo(msg);
        }
    }

    @Override
    public void onLoaded(WhiteboardArchive resource) {
        Logger.info("TPlay:PlayerActivity", "download archive done.");
        activity.download_archive_done = true;
    }

    @Override
    public void onFailed(final Throwable reason) {
        // The error text goes through mHandler, while the stat and _onError below run right away.
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
                    activity.displayLoadingInfo(activity.getMsg(R.string.progress_err_downloading_wb));
                }
            }
        });
        activity.loadRecordingStat.logFailure(activity.replayInfo.getWBSessionId(),
            reason == null ? "" : reason.getMessage());
        if (reason instanceof TutorException) {
            activity._onError((TutorException) reason);
        } else {
            // Other failures are wrapped with code 100, which $30 maps to its own toast.
            activity._onError(new TutorException(100, reason.getMessage()));
        }
    }
}
