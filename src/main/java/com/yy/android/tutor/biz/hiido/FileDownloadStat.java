/*
 * Reports downloads under "EvtFileDownloadResult", labelled with the file name taken from the URL.
 */
package com.yy.android.tutor.biz.hiido;

import android.text.TextUtils;

import com.yy.android.tutor.common.utils.FileUtils;

public final class FileDownloadStat extends BaseStat {
    public FileDownloadStat() {
        super("EvtFileDownloadResult");
    }

    /**
     * Speed is bytes per millisecond, shown as K/s: 2,048,000 bytes in 1000 ms gives 2048. An
     * empty path leaves size and speed at 0. The duration sent matches the one used here, because
     * getDuration freezes the end time.
     */
    @Override
    public final void reportSuccess(String url, String path) {
        long duration = getDuration();
        long size = 0, speed = 0;
        if (!TextUtils.isEmpty(path)) {
            size = FileUtils.getFileSize(path);
            // Avoid division by zero.
            if (duration == 0)
                duration = -1;

            speed = size / duration;
        }
        super.reportSuccess(FileUtils.getFileName(url), String.format("url: %s, size: %d, speed: %dK/s", url, size, speed));
    }

    public final void reportDownloadFailure(String err, String url) {
        // Size and speed are written as -1, since no file is measured.
        super.reportFailure(FileUtils.getFileName(url), null, err, String.format("url: %s, size: -1, speed: -1K/s", url));
    }
}
