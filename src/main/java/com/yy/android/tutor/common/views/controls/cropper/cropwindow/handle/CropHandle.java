package com.yy.android.tutor.common.views.controls.cropper.cropwindow.handle;

/**
 * The part of the crop window a touch grabs: one of the four corners, one of the four edges, or
 * the centre (which moves the whole window).
 */
public enum CropHandle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
