/*
 * Handles the stage that loads an already downloaded whiteboard archive, turning PlaybackProgress
 * callbacks into loading-dialog text for WhiteboardPlayerActivity. Start, progress and loaded
 * callbacks are dropped with an error log until the activity's download_archive_done flag is set,
 * so ArchiveDownloadListener.onLoaded must run first. On success it fills the tags adapter, sets
 * load_archive_done and picks the audio tip according to whether AudioLoadListener has already set
 * load_audio_done. Failures post ArchiveLoadFailedRunnable, report to the load stat and go through
 * _onError.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchive;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.Random;

/** 加载白板文件的状态监听 */
class ArchiveLoadListener implements PlaybackProgress.ILifeCycleListener {
    final WhiteboardPlayerActivity activity;

    /**
     * Highest progress value received so far, starting at 0; only a larger value changes the text.
     */
    private int lastLoadProgress;

    ArchiveLoadListener(WhiteboardPlayerActivity activity) {
        this.activity = activity;
        this.lastLoadProgress = 0;
    }

    @Override
    public void onLoadStarted() {
        if (!activity.download_archive_done) {
            Logger.e("TPlay:WhiteboardPlayerActivity", "must be download archive first!");
            return;
        }

        String tips = activity.getMsg(R.string.progress_loading_wb_tips, "0");
        activity.displayLoadingInfo(tips);
    }

    @Override
    public void onLoading(int progress) {
        if (!activity.download_archive_done) {
            Logger.e("TPlay:WhiteboardPlayerActivity", "must be download archive first!");
            return;
        }

        // A random value in [last, progress) is shown instead of progress itself; for example,
        // last 20 and progress 50 show a value from 20 to 49. The bound is positive inside this
        // branch, so nextInt cannot throw.
        if (lastLoadProgress < progress) {
            Random random = new Random();
            int randomProgress = lastLoadProgress + 
                    random.nextInt(progress - lastLoadProgress);
            String tips = activity.getMsg(R.string.progress_loading_wb_tips, 
                    String.valueOf(randomProgress));
            activity.displayLoadingInfo(tips);
            lastLoadProgress = progress;
        }

        // 100 is shown by its own step because the random value above never reaches the new
        // progress.
        if (progress == 100) {
            String tips = activity.getMsg(R.string.progress_loading_wb_tips, "100");
            activity.displayLoadingInfo(tips);
        }
    }

    @Override
    public void onLoaded(final WhiteboardArchive wbArchive) {
        if (!activity.download_archive_done) {
            Logger.e("TPlay:WhiteboardPlayerActivity", "must be download archive first!");
            return;
        }

        // The archive's replay tags fill the list whose clicks seek the player.
        activity.mReplayTagsAdapter.setTags(wbArchive.getReplayTags());

        activity.load_archive_done = true;
        // The text depends on which stage finished first: if audio is already done the loaded tip
        // appears, otherwise the audio-loading tip does, and AudioLoadListener shows the loaded
        // tip later.
        if (activity.load_audio_done) {
            activity.displayLoadingInfo(activity.getMsg(R.string.progress_loaded_audio_tips));
        } else {
            activity.displayLoadingInfo(activity.getMsg(R.string.progress_loading_audio_tips));
        }
    }

    @Override
    public void onFailed(Throwable t) {
        activity.mHandler.post(new ArchiveLoadFailedRunnable(this));
        // A null throwable is reported with an empty message.
        activity.mLoadRecordingStat.reportFailure(activity.mReplayInfo.getWBSessionId(), 
                (t == null) ? "" : t.getMessage());

        // Failures other than TutorException, including null, become code 100 before they reach
        // _onError.
        if (t instanceof TutorException) {
            activity._onError((TutorException) t);
        } else {
            activity._onError(new TutorException(100, 
                    (t == null) ? "" : t.getMessage()));
        }
    }
}
