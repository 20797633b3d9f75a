/*
 * Touch listener that consumes every event by returning true, so the view it is attached to
 * ignores all touches, like the seek-bar blockers used during slide browsing.
 */
package com.yy.android.tutor.biz.views.player;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener
{
    
    final PlayerActivity activity;
    
    ConsumeTouchListener(final PlayerActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent event)
    {
        return true;
    }
    
}
