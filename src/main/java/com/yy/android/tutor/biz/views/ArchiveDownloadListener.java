/*
 * Handles the download stage of a whiteboard archive for WhiteboardPlayerActivity, turning
 * PlaybackProgress lifecycle callbacks into loading-dialog text, shared state flags and stat
 * reports. The flag it sets, download_archive_done, is the one ArchiveLoadListener checks before
 * it shows anything, so this stage gates the next. On failure it posts
 * ArchiveDownloadFailedRunnable, reports the failure to the load stat and passes a TutorException
 * to _onError, which toasts and finishes.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchive;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/** 下载白板文件的状态监听 */
class ArchiveDownloadListener implements PlaybackProgress.ILifeCycleListener {
    final WhiteboardPlayerActivity activity;

    ArchiveDownloadListener(WhiteboardPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        Logger.d("TPlay:WhiteboardPlayerActivity", "start download archive.");
        // If any stage flag is already set, a second start is logged and ignored, so the load stat
        // is not restarted partway through.
        if (activity.download_archive_done 
                || activity.load_archive_done 
                || activity.load_audio_done) {
            Logger.e("TPlay:WhiteboardPlayerActivity", "already started.");
            return;
        }

        activity.mLoadRecordingStat.startLoading();

        // The 0% tip is shown only while the activity is running, not finishing, and still holds a
        // player; finish() nulls the player.
        if (!activity.mIsStopped 
                && !activity.isFinishing() 
                && activity.player != null) {
            String tips = activity.getMsg(R.string.progress_downloading_wb_tips, "0");
            activity.displayLoadingInfo(tips);
        }
    }

    @Override
    public void onLoading(int progress) {
        String tips = activity.getMsg(R.string.progress_downloading_wb_tips, 
                String.valueOf(progress));
        activity.displayLoadingInfo(tips);
    }

    @Override
    public void onLoaded(WhiteboardArchive wbArchive) {
        Logger.d("TPlay:WhiteboardPlayerActivity", "download archive done.");
        activity.download_archive_done = true;
    }

    @Override
    public void onFailed(Throwable t) {
        activity.mHandler.post(new ArchiveDownloadFailedRunnable(this));
        // A null throwable is reported with an empty message, so getMessage is never called on
        // null.
        activity.mLoadRecordingStat.reportFailure(activity.mReplayInfo.getWBSessionId(), 
                (t == null) ? "" : t.getMessage());

        // Any other failure, including a null one, is wrapped as code 100, which _onError maps to
        // its own toast.
        if (t instanceof TutorException) {
            activity._onError((TutorException) t);
        } else {
            activity._onError(new TutorException(100, 
                    (t == null) ? "" : t.getMessage()));
        }
    }
}
