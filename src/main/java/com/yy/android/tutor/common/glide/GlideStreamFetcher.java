/*
 * Lets Glide load an image by downloading its URL through FileUpDownManager and handing Glide an
 * InputStream over the downloaded file. loadData blocks in syncDownloadFile while the listener
 * fills either the stream field or a one-slot failure array. Glide later calls cleanup to close
 * that stream. getId keys Glide's caches on the URL's cache key.
 */
package com.yy.android.tutor.common.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.utils.FileDownloader;
import com.yy.android.tutor.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GlideStreamFetcher implements DataFetcher {

    private final GlideUrl model;
    /**
     * Package-private and shared between loadData's listener and cleanup; it keeps its value from
     * one call to the next until cleanup clears it.
     */
    InputStream stream;

    @Override
    public final Object loadData(Priority priority) throws Exception {
        // The stream is read as soon as this call returns, so only a stream set by onSucceed
        // before then is handed back. On failure the field is left as it was and the cause is thrown.
        final Throwable[] failure = new Throwable[1];
        FileUpDownManager.INSTANCE().syncDownloadFile(model.toStringUrl(), new FileDownloader.DownloadListener() {
            @Override
            public final void onSucceed(String url, File file) {
                try {
                    // If opening the file fails, the error is only logged and nothing is thrown,
                    // so loadData returns the stream field unchanged, possibly null.
                    stream = new FileInputStream(file);
                } catch (IOException e) {
                    Logger.error("THttp:GlideStreamFetcher", "Read file.");
                }
            }

            @Override
            public final void onFailed(String url, Throwable e) {
                failure[0] = e;
            }

            @Override
            public final void onProgress(String url, long progress, long total) {
            }
        });
        if (failure[0] != null) {
            throw new IOException("Download failed.", failure[0]);
        }
        return stream;
    }

    public GlideStreamFetcher(GlideUrl model) {
        this.model = model;
    }

    /**
     * Closes and clears the stream; any close error is swallowed, so cleanup never throws.
     */
    @Override
    public final void cleanup() {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (IOException e) {
        }
    }

    @Override
    public final String getId() {
        // Identical URLs yield the same cache key and so share cache entries.
        return model.getCacheKey();
    }

    @Override
    public final void cancel() {

    }
}
