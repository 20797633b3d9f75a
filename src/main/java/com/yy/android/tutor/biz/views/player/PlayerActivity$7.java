/*
 * Listener for the second loading stage, which loads the downloaded archive. Each callback does
 * nothing until $6 has set download_archive_done. The percent shown trails the reported one. On
 * success it sets load_archive_done and dataIsready, which $26, the play click and the tag tab
 * check before they seek. A target stored in wanttoprogress before the load is then handed to the
 * debounced seek, and failures end the screen.
 */
package com.yy.android.tutor.biz.views.player;

import android.view.View;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchive;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchiveDownloadTask;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.Random;

/**
 * Loads the downloaded whiteboard archive.
 */
final class PlayerActivity$7 implements PlaybackProgress.ILifeCycleListener {
    final PlayerActivity activity;
    /**
     * The percent reported last time; each value shown lies between it and the new percent.
     */
    private int lastLoadingPercent = 0;

    PlayerActivity$7(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        Logger.info("TPlay:PlayerActivity", "start load archive.");
        if (!activity.download_archive_done) {
            Logger.error("TPlay:PlayerActivity", "must be download archive first!");
            return;
        }
        String msg = activity.getMsg(R.string.progress_loading_wb_tips, "0");

        if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
            activity.displayLoadingInfo(msg);
        }
    }

    @Override
    public void onLoading(int percent) {
        if (!activity.download_archive_done) {
            Logger.error("TPlay:PlayerActivity", "must be download archive first!");
            return;
        }

        // Percents equal to or below the last one show nothing; this also keeps nextInt from
        // getting a bound of zero or less, which would throw. Example: last 20 and new 50 give
        // nextInt(30), so 20..49 is shown.
        if (lastLoadingPercent < percent) {
            // show a random value between the last and the current percent
            int per = new Random().nextInt(percent - lastLoadingPercent) + lastLoadingPercent;
            String msg = activity.getMsg(R.string.progress_loading_wb_tips, String.valueOf(per));
            if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
                activity.displayLoadingInfo(msg);
            }
            lastLoadingPercent = percent;
        }
        // The random value never reaches the new percent, so 100 is shown here when the load
        // reports 100.
        if (lastLoadingPercent == 100) {
            if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
                String msg = activity.getMsg(R.string.progress_loading_wb_tips, "100");
                activity.displayLoadingInfo(msg);
            }
        }
    }

    @Override
    public void onLoaded(WhiteboardArchive resource) {
        Logger.info("TPlay:PlayerActivity", "loaded archive.");

        if (!activity.download_archive_done) {
            Logger.error("TPlay:PlayerActivity", "must be download archive first!");
            return;
        }
        activity.load_archive_done = true;
        activity.dataIsready = true;
        // A value other than -1 was stored by a play, tag or list click made before the archive
        // was loaded; 0 comes from a play click.
        if (activity.wanttoprogress != -1) {
            activity.isFirstplay = true;
            activity.seekBar.setProgress(activity.wanttoprogress);
            // The bar goes through the 500 ms debounce to $28; its seekTo is followed by
            // onSeekCompleted, which plays.
            activity.stopTrackingTouchSubject.onNext(activity.seekBar);

            // Without slides, the idle center button and the notice give way to the play bar for
            // the queued seek.
            if (activity.noppt) {
                activity.playCenterButton.setVisibility(View.GONE);
                activity.abnormalText.setVisibility(View.GONE);
                activity.playBar.setVisibility(View.VISIBLE);
            }
        }
        if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
            // The message says whether the audio stage ($8) has already finished.
            if (activity.load_audio_done) {
                activity.displayLoadingInfo(activity.getMsg(R.string.progress_loaded_audio_tips));
            } else {
                activity.displayLoadingInfo(activity.getMsg(R.string.progress_loading_audio_tips));
            }
        }
    }

    @Override
    public void onFailed(final Throwable reason) {
        // Unlike $6, the posted runnable also finishes the activity after showing the error text.
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WhiteboardArchiveDownloadTask.showdownloadmessage) {
                    activity.displayLoadingInfo(activity.getMsg(R.string.progress_err_loading_wb));
                }
                activity.finish();
            }
        });

        activity.loadRecordingStat.logFailure(activity.replayInfo.getWBSessionId(),
            reason == null ? "" : reason.getMessage());
        if (reason instanceof TutorException) {
            activity._onError((TutorException) reason);
        } else {
            // Other failures get code 100, as in $6.
            activity._onError(new TutorException(100, reason.getMessage()));
        }
    }
}
