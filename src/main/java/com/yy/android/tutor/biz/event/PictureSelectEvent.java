package com.yy.android.tutor.biz.event;

import com.yy.android.tutor.common.views.camera.bean.PictureInfo;

/**
 * Posted on the EventBus when a picture of the picker grid is tapped: selected is true when the
 * user wants to pick it, false when the user takes it back.
 */
public class PictureSelectEvent {

    private final PictureInfo pictureInfo;

    private final boolean selected;

    public PictureSelectEvent(PictureInfo pictureInfo, boolean selected) {
        this.pictureInfo = pictureInfo;
        this.selected = selected;
    }

    public PictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public boolean isSelected() {
        return selected;
    }
}
