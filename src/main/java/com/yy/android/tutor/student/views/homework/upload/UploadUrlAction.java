/*
 * Handles one finished upload by replacing the image's local path with the URL that comes back.
 */
package com.yy.android.tutor.student.views.homework.upload;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class UploadUrlAction implements Action1<String> {
    private HomeWorkUploadActivity activity;
    private String oldUrl;

    UploadUrlAction(HomeWorkUploadActivity activity, String oldUrl) {
        this.activity = activity;
        this.oldUrl = oldUrl;
    }

    @Override
    public void call(String url) {
        Logger.d("HomeWorkUploadActivity", "uploadHomeworkImage url," + url);
        // The order matters: goCommit submits only once newImages is empty, and by then the
        // submitted contents must already hold the URL.
        this.activity.modifyImage(this.oldUrl, url);
        this.activity.newImages.remove(this.oldUrl);
        this.activity.goCommit();
    }
}
