/*
 * Finishes the upload screen; completedHomeWork posts it with a one-second delay after success.
 */
package com.yy.android.tutor.student.views.homework.upload;

final class FinishActivityRunnable implements Runnable {
    private HomeWorkUploadActivity activity;

    FinishActivityRunnable(HomeWorkUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
