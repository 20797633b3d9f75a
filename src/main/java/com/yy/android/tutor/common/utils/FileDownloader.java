package com.yy.android.tutor.common.utils;

import java.io.File;

/**
 * Something that downloads a URL to a local file and reports to a {@link DownloadListener}
 * (FileUpDownManager does it).
 */
public interface FileDownloader {

    /**
     * Downloads {@code url}; with an empty {@code preferredLocalPath} the file stays in the temp
     * folder.
     */
    void downloadFile(String url, String preferredLocalPath, DownloadListener listener);

    /** What a download tells its caller. */
    interface DownloadListener {
        void onSucceed(String url, File file);

        void onFailed(String url, Throwable e);

        void onProgress(String url, long progress, long total);
    }
}
