/*
 * Reports uploads under "EvtFileUploadResult", labelled with the local file name. The parameter
 * holds size, speed and the upload limit. If the path is empty, neither method reports anything.
 */
package com.yy.android.tutor.biz.hiido;

import android.text.TextUtils;

import com.yy.android.tutor.common.utils.FileUtils;

public final class FileUploadStat extends BaseStat {
    public FileUploadStat() {
        super("EvtFileUploadResult");
    }

    public final void reportUpload(String path, String url, int uploadLimit) {
        if (!TextUtils.isEmpty(path)) {
            long duration = getDuration();
            long size = FileUtils.getFileSize(path);
            // Avoid division by zero.
            if (duration == 0)
                duration = -1;

            // This is bytes times 1000 over milliseconds times 1024, which gives KiB per second.
            // For example, 1,048,576 bytes in 2000 ms gives 1,048,576,000 / 2,048,000 = 512.
            long speed = 1000 * size / (duration << 10);
            path = FileUtils.getFileName(path);
            // uploadLimit uses integer division by 1024, so 204800 shows as 200.
            super.reportSuccess(path, String.format("url: %s, size: %dbytes, speed: %dK/s, limit: %dK/s", url, size, speed,
                                                    uploadLimit / 1024));
        }
    }

    public final void reportUploadFailure(String err, String path, int uploadLimit) {
        if (!TextUtils.isEmpty(path)) {
            long duration = getDuration();
            long size = FileUtils.getFileSize(path);
            // Avoid division by zero.
            if (duration == 0)
                duration = -1;

            long speed = 1000 * size / (duration << 10);
            path = FileUtils.getFileName(path);
            // err goes in as the msg and the code is null. Unlike the success report, the URL is
            // not included.
            super.reportFailure(path, null, err,
                                String.format("size: %dbytes, speed: %dK/s, limit: %dK/s", size, speed, uploadLimit / 1024));
        }
    }
}
