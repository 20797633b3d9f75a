package com.yy.android.tutor.common.views.controls.doodle;

import android.graphics.Point;

import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;

import java.util.List;

/**
 * What a DoodleBoardView tells its host about the user's own drawing, so the host can send it on.
 * Points are in the slide's logic units; slideId is the id of the shown slide.
 */
public interface OnDoodleChangeListener {

    /** A new brush stroke began at startPos. */
    void onStrokeStart(String slideId, StrokeBrush stroke, Point startPos);

    /** The current stroke reached lastPos. */
    void onStrokeMove(Point lastPos);

    /** The current stroke ended as drawn. */
    void onStrokeEnd(String slideId);

    /** The current stroke was recognised as a shape; shape replaces it. */
    void onShapeRecognized(String slideId, Stroke shape);

    /** The stroke strokeId was erased; the erase is itself the stroke eraseStrokeId. */
    void onStrokeErased(String slideId, String eraseStrokeId, String strokeId);

    /** The pointer hovers at hoverPos. */
    void onHover(String slideId, Point hoverPos);

    /** These strokes were undone. */
    void onUndo(List<String> strokeIds);

    /** These strokes were redone. */
    void onRedo(List<String> strokeIds);

    /** The user cleared their own strokes. */
    void onClear();
}
