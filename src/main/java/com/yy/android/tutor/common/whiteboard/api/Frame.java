/*
 * Declares one page of a whiteboard session: its id, background image and viewport size, and the
 * strokes on it, with add, erase, undo, redo and clear operations. Session2 holds frames in order,
 * and PaintCommandExecuteListener looks one up by id and hands it to the paint command.
 */
package com.yy.android.tutor.common.whiteboard.api;

import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;

import java.util.List;

/**
 * One page of a whiteboard session: its background image and the strokes drawn on it.
 */
public interface Frame {

    String getId();

    boolean isSucceed();

    void setSucceed();

    String getImageUrl();

    int getImageType();

    int getViewportWidth();

    int getViewportHeight();

    int getStrokeCount();

    boolean addStroke(Stroke stroke);

    boolean eraseStroke(long fromUid, String exceptStrokeId, String strokeId);

    boolean undoStroke(List<String> strokeIds);

    boolean redoStroke(List<String> strokeIds);

    void clearStroke();

    void clearPaintByUid(long uid);

    void setReadyToPaintList(List<Stroke> paintList);

    void setReadyToRedoList(List<Stroke> paintList);

    void fireStrokeUndoRedoAvailable();

    void refresh();
}
