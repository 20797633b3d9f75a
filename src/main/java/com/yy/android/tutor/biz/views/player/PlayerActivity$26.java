/*
 * Handles a click on a content or tag item of the replay lists, which reaches the activity over
 * the EventBus (listenTag). Both branches record the item's time, open the play bar and pick the
 * playing style from the item type. Before the archive is loaded, only wanttoprogress is stored,
 * and $7.onLoaded later seeks to it. Once the archive is loaded, the bar is moved, the player
 * paused and the bar pushed into the debounced seek, whose onSeekCompleted starts playback.
 */
package com.yy.android.tutor.biz.views.player;

import android.view.View;

import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchiveDownloadTask;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class PlayerActivity$26 implements Action1 {
    private PlayerActivity activity;

    PlayerActivity$26(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        ReplayListModel.ReplayItem item = (ReplayListModel.ReplayItem) arg;

        Logger.debug("TPlay:PlayerActivity", "ItemClick, arg: " + item);

        try {
            if (!activity.dataIsready) {
                // From now on the loading listeners may show their progress dialog.
                WhiteboardArchiveDownloadTask.showdownloadmessage = true;
                activity.wanttoprogress = (int) item.getTime();
                // isfromlist makes the next onSeekCompleted skip the tab's pause flag, so a list
                // click always ends in playback.
                activity.isfromlist = true;
                // If slides were being browsed, this goes back to the replay view first, which
                // resumes the player.
                if (activity.playingStyle == 3) {
                    activity.switchSelectMode((byte) 0);
                }
                activity.playButton.setClickable(true);
                // Removes the touch-swallowing listener set in onCreate, so the bar can be
                // dragged.
                activity.seekBar.setOnTouchListener(null);
                activity.progress = (int) item.getTime();
                activity.playBar.setVisibility(View.VISIBLE);
                // Content items play from the ppt tab and set allOrone; tag items play from the tag
                // tab.
                if (item.getType().equals(ReplayListModel.TYPE_CONTENT)) {
                    activity.playingStyle = 1;
                    activity.allOrone = 1;
                } else if (item.getType().equals(ReplayListModel.TYPE_TAG)) {
                    activity.playingStyle = 2;
                }
            } else {
                activity.isfromlist = true;
                if (activity.playingStyle == 3) {
                    activity.switchSelectMode((byte) 0);
                }
                activity.playButton.setClickable(true);
                activity.seekBar.setOnTouchListener(null);
                activity.progress = (int) item.getTime();
                activity.playBar.setVisibility(View.VISIBLE);
                if (item.getType().equals(ReplayListModel.TYPE_CONTENT)) {
                    activity.playingStyle = 1;
                    activity.allOrone = 1;
                } else if (item.getType().equals(ReplayListModel.TYPE_TAG)) {
                    activity.playingStyle = 2;
                }

                // A time outside 0..max is dropped: the bar does not move and no seek is queued.
                if (activity.progress >= 0 && activity.progress <= activity.seekBar.getMax()) {
                    activity.seekBar.setProgress(activity.progress);

                    activity.updateMediaTimeText(activity.progress, activity.seekBar.getMax());
                    activity.playerPause();
                    activity.stopTrackingTouchSubject.onNext(activity.seekBar);
                }

            }
        } catch(Throwable t) {
            Logger.error("TPlay:PlayerActivity", "TagOnClickEvent, exception: ", t);
        }

    }

}
