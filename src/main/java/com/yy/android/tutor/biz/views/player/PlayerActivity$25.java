/*
 * Runnable that onAudioProgress posts to the activity's handler to show one player position in the
 * time text and the seek bar.
 */
package com.yy.android.tutor.biz.views.player;

final class PlayerActivity$25 implements Runnable {
    private PlayerActivity activity;
    private int progress;
    private int max;

    PlayerActivity$25(PlayerActivity activity, int progress, int max) {
        this.activity = activity;
        this.progress = progress;
        this.max = max;
    }

    @Override
    public void run() {

        activity.updateMediaTimeText(progress, max);

        // The max is set before the progress, so the progress is not clamped to an older, shorter
        // max.
        activity.seekBar.setMax(max);
        activity.seekBar.setProgress(progress);
    }
}
