/*
 * Posted one second after a failed, cancelled or declined call; it releases the view model, then
 * closes the screen.
 */
package com.yy.android.tutor.biz.views.called;

final class FinishRunnable implements Runnable {
    private CalledActivity activity;

    FinishRunnable(CalledActivity calledActivity) {
        this.activity = calledActivity;
    }

    @Override
    public final void run() {
        this.activity.destroyViewModel();
        this.activity.finish();
	}
}
