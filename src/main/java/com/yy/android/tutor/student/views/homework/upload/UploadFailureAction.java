/*
 * Ends the whole commit when any one image upload fails; the error itself is not read.
 */
package com.yy.android.tutor.student.views.homework.upload;

import rx.functions.Action1;

final class UploadFailureAction implements Action1<Throwable> {
    private HomeWorkUploadActivity activity;

    UploadFailureAction(HomeWorkUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable error) {
        this.activity.failureUploadImage();
    }
}
