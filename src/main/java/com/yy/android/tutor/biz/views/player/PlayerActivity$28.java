/*
 * Debounced seek from seekToSubscription: it seeks the player to the bar's progress as read now,
 * and skips the seek once finish has released the player.
 */
package com.yy.android.tutor.biz.views.player;

import android.widget.SeekBar;

import rx.functions.Action1;

final class PlayerActivity$28 implements Action1 {
    private PlayerActivity activity;

    PlayerActivity$28(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        SeekBar seekBar = (SeekBar) arg;
        if (activity.player != null) {
            activity.player.seekTo(seekBar.getProgress());
        }
    }

}
