/*
 * Whiteboard pager adapter that reports every page as POSITION_NONE, so the pager rebuilds all
 * pages on each data change.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.os.Handler;

import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;

public final class RefreshablePagerAdapter extends WhiteboardPagerAdapter {
    public RefreshablePagerAdapter(WhiteboardType whiteboardType, Handler mainHandler) {
        super(whiteboardType, mainHandler);
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
