/*
 * Timer task that sends one heartbeat of what is being watched: the page type, whether the player
 * is playing, and the frame id of the last tapped PPT content or tag.
 */
package com.yy.android.tutor.biz.views.player;

import java.util.TimerTask;

class HeartBeatTimerTask extends TimerTask
{
    final PlayerActivity activity;
    
    HeartBeatTimerTask(final PlayerActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // The PPT page reports 2 and the tag page 1; player state 20 counts as playing (1), and
        // any other state as 2.
        final int pageType = this.activity.isPpt ? 2 : 1;
        final int playEvent = this.activity.player.getPlayState() == 20 ? 1 : 2;
        final String frameId = this.activity.isPpt ? this.activity.pptFrameId : this.activity.tagFrameId;
        this.activity.heartBeatRecordingStat.report(pageType, playEvent, frameId);
    }
    
}
