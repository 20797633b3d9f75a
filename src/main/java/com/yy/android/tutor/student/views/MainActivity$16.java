package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.CountdownTimer;

/**
 * Each timer timeout triggers an asynchronous refresh via updateAsync.
 */
final class MainActivity$16 implements CountdownTimer.TimeoutListener {

    private MainActivity activity;

    MainActivity$16(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTimeout() {
        activity.updateAsync();
    }
}
