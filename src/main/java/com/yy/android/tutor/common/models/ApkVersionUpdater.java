/*
 * Downloads an APK through FileUpDownManager, reports progress and result to an UpdaterCallBack,
 * and installs the file once its MD5 matches. Callers set the URL, directory, file name and
 * expected hash with setDownloadParam before startUpdate. Download callbacks post messages to
 * ApkHandler instead of calling the callback, so onPercentage, onDownloadResult and
 * onFileIntegrity run on the handler's thread, while onCancelUpdate runs on the caller's. The
 * shared bCancelUpdate flag makes handleMessage drop messages after a cancel, success or failure.
 */
package com.yy.android.tutor.common.models;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.FileDownloader;
import com.yy.android.tutor.common.utils.FileUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ApkVersionUpdater {
    private final static int UpdateMsgDownloadProgress = 1;
    private final static int UpdateMsgDownloadDone = 2;
    private final static int UpdateMsgDownloadFail = 3;
    private static final String TAG = "TVersion:ApkVersionUpdater";
    private final UpdaterCallBack callback;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * updater must be created on a thread with a Looper. ApkHandler holds only a weak reference,
     * so a queued message does not keep the updater alive.
     */
    private final ApkHandler handler = new ApkHandler(this);
    private String md5 = "";
    private String apkUrl = "";
    private String savePath = "";
    private String saveFileName = "";
    private boolean bCancelUpdate = false;

    public ApkVersionUpdater(UpdaterCallBack callBack) {
        this.callback = callBack;
    }

    private void handleMessage(Message msg) {
        if (bCancelUpdate) {
            Logger.warning(TAG, "handleMessage, canceled");
            return;
        }

        switch (msg.what) {
            case UpdateMsgDownloadProgress:
                // A reported 0 is raised to 1; any other value passes through unchanged, so 25
                // stays 25.
                final int percent = msg.arg1 == 0 ? 1 : msg.arg1;
                callback.onPercentage(percent);
                break;
            case UpdateMsgDownloadDone:
                // Set before the callbacks run, so a progress message still queued behind
                // completion is ignored.
                bCancelUpdate = true;

                callback.onDownloadResult(true);

                // Verify the downloaded file before installing it
                if (checkMd5()) {
                    callback.onFileIntegrity(true);
                    installApk();
                } else if (removeIncorrectFile()) {
                    callback.onFileIntegrity(false);
                } else {
                    Logger.warning(TAG, "remove file failure.");
                    ToastUtils.showToast(R.string.delete_file_error, Toast.LENGTH_LONG);
                }
                break;
            case UpdateMsgDownloadFail:
                // A failure also closes the gate, so later queued messages are dropped.
                bCancelUpdate = true;
                callback.onDownloadResult(false);
                break;
            default:
                break;
        }
    }

    /**
     * reason is passed unchanged to onCancelUpdate.
     */
    public void cancelUpdate(int reason) {
        Logger.debug(TAG, "cancelUpdate: " + bCancelUpdate + ", code= "+reason);
        // The flag is set first so messages already queued by the download are dropped.
        // onCancelUpdate is called even when no download was running.
        bCancelUpdate = true;
        FileUpDownManager.INSTANCE().cancelDownload(apkUrl);
        callback.onCancelUpdate(reason);
    }

    public boolean startUpdate() {
        boolean bRet = false;
        Logger.debug(TAG, "startUpdate, apk url = "+apkUrl);

        // When the same URL is already downloading, returns false and leaves the flag alone.
        // Otherwise the flag is cleared so the new download's messages get through, and true is
        // returned as soon as the download is requested, not when it finishes.
        if (FileUpDownManager.INSTANCE().isDownloading(apkUrl)) {
            Logger.warning(TAG, "startUpdate,The Url was downloading.");
        } else {
            bCancelUpdate = false;
            FileUpDownManager.INSTANCE().downloadFile(apkUrl, savePath + "/" + saveFileName, new FileDownloader.DownloadListener() {
                @Override
                public void onProgress(String url, long progress, long total) {
                    Message message = Message.obtain();
                    message.what = UpdateMsgDownloadProgress;
                    // The math is done in long before narrowing: progress 512 of total 2048 gives
                    // 25. A total of 0 yields 100 instead of dividing by zero.
                    long percent = total == 0 ? 100 : progress * 100 / total;
                    message.arg1 = (int) percent;
                    handler.sendMessage(message);
                }

                @Override
                public void onSucceed(String url, File file) {
                    Logger.info(TAG, "download apk succeed, url: " + url);
                    handler.sendEmptyMessage(UpdateMsgDownloadDone);
                }

                @Override
                public void onFailed(String url, Throwable e) {
                    Logger.error(TAG, "download apk failed, url: " + url, e);
                    handler.sendEmptyMessage(UpdateMsgDownloadFail);
                }
            });

            bRet = true;
        }
        return bRet;
    }

    private boolean removeIncorrectFile() {
        // Builds the same path as the download target given to downloadFile.
        return FileUtils.deleteFile(savePath + "/" + saveFileName);
    }

    public void setDownloadParam(String apkUrl, String savePath, String saveFileName, String md5) {
        this.apkUrl = apkUrl;
        this.savePath = savePath;
        this.saveFileName = saveFileName;
        this.md5 = md5;
    }

    private void installApk() {
        String filePath = String.format("%s/%s", savePath, saveFileName);
        Logger.debug(TAG, "installApk, filePath:" + filePath);
        SharedObjects.INSTANCE.installApk(filePath);
    }

    private boolean checkMd5() {
        final String fileMd5 = FileUtils.getFileMd5(savePath + "/" + saveFileName);
        Logger.debug(TAG, "checkMd5 "+"this.md5 = " + this.md5 + " fileMd5 = " + fileMd5);

        final boolean bRet;
        // The comparison ignores case, so an upper-case hex hash matches a lower-case one; a null
        // file hash counts as a mismatch.
        if (fileMd5 != null && fileMd5.equalsIgnoreCase(this.md5)) {
            bRet = true;
        } else {
            bRet = false;
            Logger.error(TAG, "checkMd5 error");
        }

        return bRet;
    }

    public interface UpdaterCallBack {
        void onCancelUpdate(int reason);

        void onPercentage(int percentage);

        void onDownloadResult(boolean bSuccess);

        void onFileIntegrity(boolean bSuccess);
    }

    /**
     * Static, so it holds no implicit reference to the outer updater.
     */
    static class ApkHandler extends Handler {
        private final WeakReference<ApkVersionUpdater> updaterRef;

        public ApkHandler(ApkVersionUpdater updater) {
            this.updaterRef = new WeakReference<>(updater);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the updater has been garbage collected, the message is silently dropped.
            ApkVersionUpdater updater = updaterRef.get();
            if (updater != null) {
                updater.handleMessage(msg);
            }
        }
    }
}
