package com.yy.android.tutor.common.whiteboard.api;

/**
 * A view that shows the frames of a whiteboard session.
 */
public interface WhiteboardType extends FrameListener {

    /**
     * Paint modes of the view (plain ints).
     */
    final class PaintMode {
        private PaintMode() {
        }

        public static final int DEFAULT = 0;
    }

    /**
     * Kinds of paint mode (plain ints): drawing or erasing.
     */
    final class WhiteboardTypeKind {
        private WhiteboardTypeKind() {
        }

        public static final int DRAW = 1;
        public static final int ERASE = 2;
    }

    void setSession(Session2 session);

    void setWhiteboard(Whiteboard whiteboard);

    void resetCurrentIndex();

    void scrollToCurrentItem();

    int getStrokeWidth();

    void setStrokeWidth(int strokeWidth);

    int getPaintColor();

    /**
     * Drops what the view shows, so the next draw starts from an empty view.
     */
    void clear();

    /**
     * Redraws the pages from the current state of the session.
     */
    void refresh();
}
