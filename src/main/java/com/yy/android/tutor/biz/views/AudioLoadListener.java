/*
 * Handles the audio stage of loading for WhiteboardPlayerActivity. Start and progress callbacks
 * are only logged. onLoaded sets the shared load_audio_done flag, and it shows the loaded tip only
 * if both archive flags are already set; otherwise ArchiveLoadListener.onLoaded shows that tip
 * when it runs. Failures post AudioLoadFailedRunnable, report to the load stat and go through
 * _onError.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchive;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/** 加载音频的状态监听 */
class AudioLoadListener implements PlaybackProgress.ILifeCycleListener {
    final WhiteboardPlayerActivity activity;

    AudioLoadListener(WhiteboardPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        Logger.d("TPlay:WhiteboardPlayerActivity", "audio load start.");
    }

    @Override
    public void onLoading(int progress) {
        Logger.d("TPlay:WhiteboardPlayerActivity", "audio onLoading.");
    }

    @Override
    public void onLoaded(final WhiteboardArchive wbArchive) {
    	// The flag is set before the check, so that an archive load finishing later sees the audio
    	// is ready.
    	activity.load_audio_done = true;
        if (activity.download_archive_done && activity.load_archive_done) {
            activity.displayLoadingInfo(activity.getMsg(R.string.progress_loaded_audio_tips));
        } else {
            Logger.d("TPlay:WhiteboardPlayerActivity", "loaded audio before load archive.");
        }
    }

    @Override
    public void onFailed(final Throwable t) {
        Logger.e("TPlay:WhiteboardPlayerActivity", "load audio fail." + ((t == null) ? "" : t.getMessage()));
        // Finishing is queued, then _onError also toasts and finishes; failures that are not
        // TutorException become code 100.
        activity.mHandler.post(new AudioLoadFailedRunnable(this));

        // A null throwable is reported with an empty message, so getMessage is never called on
        // null.
        activity.mLoadRecordingStat.reportFailure(activity.mReplayInfo.getWBSessionId(), 
                (t == null) ? "" : t.getMessage());

        if (t instanceof TutorException) {
            activity._onError((TutorException) t);
        } else {
            activity._onError(
                    new TutorException(100, 
                            (t == null) ? "" : t.getMessage()));
        }
    }
}
