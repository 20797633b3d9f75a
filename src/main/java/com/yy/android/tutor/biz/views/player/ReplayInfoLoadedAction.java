/*
 * Rx success action for loading replay info: when the info arrives, it initializes the activity's
 * WhiteboardPlayer if one exists, which is the same ReplayInfo object ReplayInfoOnSubscribe sends.
 */
package com.yy.android.tutor.biz.views.player;

import com.yy.android.tutor.common.models.ReplayInfo;

import rx.functions.Action1;

class ReplayInfoLoadedAction implements Action1 {
    final PlayerActivity activity;
    
    ReplayInfoLoadedAction(final PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        this.onReplayInfoLoaded((ReplayInfo)arg);
    }

    public void onReplayInfoLoaded(final ReplayInfo replayInfo) {
        if (activity.player != null) {
            activity.player.init();
        }
    }
    
}
