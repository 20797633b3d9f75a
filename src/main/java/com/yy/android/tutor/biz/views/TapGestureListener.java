/*
 * Toggles the top bar, bottom bar and tag list on a confirmed single tap, but only in player state
 * 20, the state onPlayerStateChanged maps to play mode. The activity's isAnimationFlying flag is
 * claimed first, so a tap during a running fade falls through to default handling; the fade end
 * handlers release it.
 */
package com.yy.android.tutor.biz.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WhiteboardPlayerActivity activity;

    TapGestureListener(WhiteboardPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(activity.isFinishing()){
            return super.onSingleTapConfirmed(e);
        }

        if (null != activity.player 
                && activity.player.getPlayState() == 20 
                && activity.isAnimationFlying.compareAndSet(false, true)) {
            // The top bar's visibility stands for all three views: if it is visible, all fade out;
            // otherwise the bars fade in, plus the tags if any exist.
            if (activity.topBar.getVisibility() == View.VISIBLE) {
                activity.hideViewRunnable.run();
            } else {
                activity.showViewWithAnimation(activity.topBar);
                activity.showViewWithAnimation(activity.bottomBar);

                if (activity.shouldShowTagsContainer()) {
                    activity.showViewWithAnimation(activity.mTagsListContainer, 
                            new TagsAnimationListener(this));
                }
            }

            return true;
        } else {
            return super.onSingleTapConfirmed(e);
        }
    }
}
