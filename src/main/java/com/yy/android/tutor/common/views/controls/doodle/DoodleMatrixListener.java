package com.yy.android.tutor.common.views.controls.doodle;

import android.graphics.RectF;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.photoview.PhotoAttacher;

/**
 * Hears the zoom and pan of a doodle board's background picture. The strokes follow the picture
 * through DoodleBoardView's picture-rect listener; this one records the picture's rectangle on
 * screen and the attacher's zoom scale after each change.
 */
public class DoodleMatrixListener implements PhotoAttacher.OnMatrixChangedListener {

    private static final String TAG = "TApp:DoodleMatrixListener";

    private final PhotoAttacher attacher;

    public DoodleMatrixListener(PhotoAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        Logger.debug(TAG, "picture rect " + rect + ", scale " + attacher.getScale());
    }
}
