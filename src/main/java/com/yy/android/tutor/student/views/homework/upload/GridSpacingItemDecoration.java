/*
 * Spaces the three-column photo grid. Each tile gets a left and a bottom gap, but tiles in the
 * first column get no left gap. Position 3 starts a row and gets a left gap of 0; position 4 gets
 * the spacing.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration  extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        // 每行第一列不留左边距
        if ( (parent.getChildAdapterPosition(itemView)) % 3== 0) {
            outRect.left = 0;
        }
    }
}
