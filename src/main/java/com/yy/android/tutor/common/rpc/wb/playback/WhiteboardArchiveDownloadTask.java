/*
 * Downloads a replay's whiteboard binary (the slide, type 0) and its audio file (type 1) into a
 * directory through a FileDownloader, and reports progress and completion for each item to a
 * Delegate. The constructor validates the ReplayInfo and fixes each item's local path. start then
 * handles the slide first and the audio second. For each item, completion is reported at once when
 * the item is skipped or already running, and otherwise through the downloader's listener. A
 * per-item running flag blocks a second download of the same item; it is cleared on failure but
 * not on success.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import android.text.TextUtils;

import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.models.ReplayInfo;
import com.yy.android.tutor.common.utils.FileDownloader;
import com.yy.android.tutor.common.utils.FileUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.io.File;

public class WhiteboardArchiveDownloadTask {

    private static final String TAG = "TPlay:WhiteboardArchiveDownloadTask";

    private final ReplayInfo replayInfo;

    private final FileDownloader downloader;

    /**
     * Set to true when a slide download is handed to the downloader and cleared only in onFailed,
     * so after a success the slide cannot be started again on this task.
     */
    private boolean slideRunning;

    /**
     * Same rule as slideRunning, but for the audio download.
     */
    private boolean audioRunning;

    public static boolean showdownloadmessage = false;


    /**
     * A non-static inner class pairing a remote URL with the absolute local path it downloads to.
     */
    public class Item {

        final public String downloadUrl;

        final public String localPath;

        public Item(final String downloadUrl, final String localPath) {
            this.downloadUrl = downloadUrl;
            this.localPath = localPath;
        }

        /**
         * Checks only that a file exists at localPath, not that it is complete.
         */
        boolean fileExist() {
            return new File(localPath).exists();
        }
    }

    public final Item slideItem;
    public final Item audioItem;

    /**
     * Every call from this class passes type 0 for the slide and 1 for the audio.
     */
    public interface Delegate {

        /**
         * Forwards the current and total counts exactly as the downloader reports them for audio.
         */
        void onAudioDownloadProcess(int type,
                                    WhiteboardArchiveDownloadTask task, long current, long total);

        /**
         * 下载完成（成功、失败、跳过)
         * @param type                 0 为课件，1 为音频
         * @param task                 任务
         * @param canceled             是否未执行该项下载
         * @param error                任务结束对应的异常
         */
        void onDownloadCompleted(int type,
                                 WhiteboardArchiveDownloadTask task,
                                 boolean canceled,
                                 Throwable error);

        /**
         * Forwards the current and total counts exactly as the downloader reports them for the
         * slide.
         */
        void onSlideDownloadProcess(int type,
                                    WhiteboardArchiveDownloadTask task, long current, long total);
    }

    /**
     * Throws TutorException with code 2 for null info, 3 for an empty session id, 1 for an empty
     * audio URL and 0 for an empty whiteboard bin URL, checked in that order, so the first failing
     * check decides the code.
     */
    public WhiteboardArchiveDownloadTask(
            final ReplayInfo replayInfo,
            final String dir,
            final FileDownloader downloader) {

        Logger.info(TAG, String.format("WhiteboardArchiveDownloadTask(%s, %s)", replayInfo, dir));

        this.replayInfo = replayInfo;
        this.downloader = downloader;

        // The fields are assigned first, but a null replayInfo still throws before any Item is
        // built.
        if (this.replayInfo == null) {
            throw new TutorException(
                    2,
                    "ReplayInfo is null");

        }
        if (TextUtils.isEmpty(this.replayInfo.getWBSessionId())) {
            throw new TutorException(
                    3,
                    "WBSessionId is null or empty");
        }
        if (TextUtils.isEmpty(this.replayInfo.getAudioUrl())) {
            throw new TutorException(1, "AudioUrl is null or empty");
        }
        if (TextUtils.isEmpty(this.replayInfo.getWbBinUrl())) {
            throw new TutorException(0, "WbBinUrl is null or empty");
        }
        // Local path is dir joined with FileUtils.toFileName of the URL, made absolute; two URLs
        // that map to the same file name would share one path.
        final String wbBinUrl = replayInfo.getWbBinUrl();
        this.slideItem = new Item(wbBinUrl,
                new File(dir, FileUtils.toFileName(wbBinUrl))
                        .getAbsolutePath());

        final String audioUrl = replayInfo.getAudioUrl();
        this.audioItem = new Item(audioUrl,
                new File(dir, FileUtils.toFileName(audioUrl))
                        .getAbsolutePath());
        this.slideRunning = false;
        this.audioRunning = false;
    }


    /**
     * Each branch ends in one completion report: canceled true with no error when the item was not
     * asked for, canceled false with a RuntimeException when its flag shows a download already
     * running, or otherwise whatever the downloader listener reports.
     */
    private void startDownloading(
            final Delegate delegate,
            final boolean ifDownloadSlide,
            final boolean ifDownloadAudio) {

        Logger.info(TAG, "startDownloading");

        if (ifDownloadSlide) {
            if (!slideRunning) {
                // The flag is set before downloadFile, so any start call made meanwhile, even from
                // a callback, sees the slide as running.
                slideRunning = true;

                downloader.downloadFile(slideItem.downloadUrl, slideItem.localPath,
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onSucceed(String url, File file) {
                                Logger.info(TAG, "download slide succeed, url: " + url);
                                // Success leaves slideRunning true, so a later request for the
                                // slide gets the already-running error.
                                delegate.onDownloadCompleted(0, WhiteboardArchiveDownloadTask.this, false,
                                        null);
                            }

                            @Override
                            public void onFailed(String url, Throwable e) {
                                Logger.error(TAG, "download slide failed, url: " + url, e);
                                // The flag is cleared before the delegate is notified, so a retry
                                // started from onDownloadCompleted is accepted.
                                slideRunning = false;
                                delegate.onDownloadCompleted(0, WhiteboardArchiveDownloadTask.this, false, e);
                            }

                            @Override
                            public void onProgress(String url, long current, long total) {
                                delegate.onSlideDownloadProcess(0, WhiteboardArchiveDownloadTask.this, current, total);
                            }

                        }
                );
            } else {
                // Reported at once, on the caller's thread, with canceled false.
                delegate.onDownloadCompleted(0, this, false, new RuntimeException(
                        "The WhiteboardDownload task slide has been running."));
            }
        } else {
            // The slide was not asked for: canceled is true and there is no error.
            delegate.onDownloadCompleted(0, this, true, null);
        }


        // The audio branch does not wait for the slide download to finish; whether the two overlap
        // depends on the downloader.
        if (ifDownloadAudio) {
            if (!audioRunning) {
                audioRunning = true;
                downloader.downloadFile(audioItem.downloadUrl, audioItem.localPath,
                        new FileDownloader.DownloadListener() {

                            @Override
                            public void onSucceed(String url, File file) {
                                Logger.info(TAG, "download audio succeed, url: " + url);
                                // As with the slide, success leaves audioRunning true.
                                delegate.onDownloadCompleted(1, WhiteboardArchiveDownloadTask.this, false,
                                        null);
                            }

                            @Override
                            public void onFailed(String url, Throwable e) {
                                Logger.error(TAG, "download audio failed, url: " + url, e);
                                // Cleared before notifying, so the delegate may retry the audio
                                // from its callback.
                                audioRunning = false;
                                delegate.onDownloadCompleted(1, WhiteboardArchiveDownloadTask.this, false, e);
                            }

                            @Override
                            public void onProgress(String url, long current, long total) {
                                delegate.onAudioDownloadProcess(1,WhiteboardArchiveDownloadTask.this, current,total);
                            }
                        }
                );
            } else {
                delegate.onDownloadCompleted(1,this, false,
                        new RuntimeException(
                                "The WhiteboardDownload task audio has been running."));
            }
        } else {
            // The audio was not asked for: canceled is true and there is no error.
            delegate.onDownloadCompleted(1,this, true, null);
        }
    }

    /**
     * Public entry point that logs and then forwards to startDownloading with the same arguments.
     */
    public void start(
            Delegate delegate,
            boolean ifDownloadSlide,
            boolean ifDownloadAudio) {
        Logger.info(TAG, "start");
        startDownloading(
                delegate,
                ifDownloadSlide,
                ifDownloadAudio);
    }

}
