/*
 * Contract for a whiteboard view: paint mode, colors, stroke and eraser sizes, binding to a
 * Whiteboard and session, access to the current page's doodle board, and resume/pause hooks.
 */
package com.edu.base.whiteboard.views.whitboard;

import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.doodle.IDoodleBoard;

public interface IWhiteboardView {
    enum PaintMode {
        ViewMode,
        BrushMode,
        EraserMode
    }

    void setPaintMode(PaintMode mode);
    PaintMode getPaintMode();

    int getPaintColor();
    void setPaintColor(int color);

    int getStrokeWidth();
    void setStrokeWidth(int strokeWidth);

    int getEraseSize();
    void setEraseSize(int eraseSize);

    int getDrawColor();
    void setDrawColor(int drawColor);

    void setStrokeEnable(boolean enable);
    boolean getStrokeShapeEnable();

    /**
     * Whiteboard.attachView passes itself here, while detachView and close pass null, so
     * implementations must accept null.
     */
    void setWhiteboard(Whiteboard whiteboard);

    void setSession(final ISession session);

    void reset();

    void switchToCurrentPage();

    IDoodleBoard getCurrentDoodleBoard();

    void onResume();

    void onPause();
}
