/*
 * Contract for a whiteboard frame used by the command listeners, covering identity, image and
 * viewport data, and stroke editing. The listeners call undoStroke or redoStroke and then
 * fireStrokeUndoRedoAvailable. When getStrokeCount disagrees with the incoming undo data, they
 * call setReadyToPaintList, then setReadyToRedoList, then refresh.
 */
package com.edu.base.whiteboard.frame;

import com.edu.base.whiteboard.models.SlideInfo;
import com.edu.base.whiteboard.strokes.Stroke;

import java.util.List;

public interface IFrame {

    long getCreatorUid();

    String getId();

    int getImageType();

    String getImageUrl();

    SlideInfo getSlideInfo();

    int getStrokeCount();

    long getTimeStamp();

    int getViewportHeight();

    int getViewportWidth();

    boolean isSucceed();

    boolean redo();

    boolean undo();

    void setImageUrl(String imageUrl);

    void setImageType(int type);

    void setSucceed();

    boolean addStroke(Stroke stroke);

    boolean addRedoStroke(Stroke stroke);

    /**
     * 擦除画笔
     *
     * @param who       擦除人的uid
     * @param paintId   要擦除的笔画的id
     * @param strokeFrom 上一笔的id
     */
    boolean eraseStroke(long who, String paintId, String strokeFrom);

    void clearPaintByUid(long who);

    boolean undoStroke(List<String> paintIds);

    boolean redoStroke(List<String> paintIds);

    void clearStroke();

    void refresh();

    void fireStrokeUndoRedoAvailable();

    void setReadyToPaintList(List<Stroke> paintList);

    void setReadyToRedoList(List<Stroke> paintList);
}
