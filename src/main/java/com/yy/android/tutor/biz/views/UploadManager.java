package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.biz.models.PhotoUpload;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of wrong-question photos waiting for UploadService. The screen adds photos (state 2,
 * waiting), the service takes them one by one and sets their state; the queue counts as uploading
 * from the first added photo until the service finishes the last one, and is emptied then.
 */
public final class UploadManager {
    private static final String TAG = "TApp:UploadManager";

    private static final UploadManager sInstance = new UploadManager();

    /** Photo waiting to be uploaded (see PhotoUpload). */
    private static final int STATE_WAITING = 2;

    private final List<PhotoUpload> mUploads = new ArrayList<>();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return sInstance;
    }

    /** True while photos added to the queue have not all been handled by the upload service. */
    public synchronized boolean isUploading() {
        return !mUploads.isEmpty();
    }

    public synchronized void addUpload(PhotoUpload upload) {
        Logger.info(TAG, "addUpload: " + upload.getUrl());
        mUploads.add(upload);
    }

    /** A copy of the queue, in the order the photos were added. */
    public synchronized List<PhotoUpload> getUploads() {
        return new ArrayList<>(mUploads);
    }

    public synchronized boolean hasNextUpload() {
        return findWaiting() != null;
    }

    /** The first photo still waiting, or null. */
    public synchronized PhotoUpload getNextUpload() {
        return findWaiting();
    }

    /** Called by the upload service when no photo is left waiting: the queue is emptied. */
    public synchronized void finishUploading() {
        Logger.info(TAG, "finishUploading: " + mUploads.size());
        mUploads.clear();
    }

    private PhotoUpload findWaiting() {
        for (PhotoUpload upload : mUploads) {
            if (upload.getUploadState() == STATE_WAITING) {
                return upload;
            }
        }
        return null;
    }
}
