/*
 * Adds the same right-hand gap after every item of a RecyclerView, including the last one, and
 * leaves the other offsets at the base ItemDecoration's zero values.
 */
package com.yy.android.tutor.biz.views.player;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class PlaybackSpacingDecoration extends RecyclerView.ItemDecoration
{
    final PlayerActivity activity;
 // right offset applied to every item
    final int spacing;
    
    PlaybackSpacingDecoration(final PlayerActivity activity, final int spacing)
    {
        super();
        this.activity = activity;
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
            final RecyclerView.State state)
    {
        // The base call clears outRect, so only the right edge gets spacing.
        super.getItemOffsets(outRect, view, parent, state);
        
        // apply the right spacing
        outRect.right = this.spacing;
    }
}
