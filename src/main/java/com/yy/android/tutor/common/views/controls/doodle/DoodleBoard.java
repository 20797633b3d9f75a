package com.yy.android.tutor.common.views.controls.doodle;

import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.models.doodle.TrackPoint;

import java.util.List;

/**
 * One whiteboard page as its host (the whiteboard pager, the thumbnail strips) sees it: the slide
 * it shows, the drawing mode, colour and eraser size, undo and redo, zoom, the remote cursor and
 * the listener that hears the user's own strokes. DoodleBoardView is the view that implements it.
 */
public interface DoodleBoard {

    /**
     * Drawing modes given to setDoodleMode: VIEW only looks, BRUSH draws strokes, ERASER erases
     * the user's own strokes.
     */
    interface DoodleMode {
        int VIEW = 0;
        int BRUSH = 1;
        int ERASER = 2;
    }

    void setPictureAttacher();

    void setStrokeShapeEnable(boolean enable);

    void resetScale();

    void clear();

    void setIndex(int index);

    SlideInfo getSlide();

    void setSlide(SlideInfo slideInfo);

    void setOnDoodleChangeListener(OnDoodleChangeListener listener);

    /** One of the {@link DoodleMode} values. */
    void setDoodleMode(int mode);

    void setStrokeColor(int paintColor);

    /** DoodleBoardView.SMALL_SIZE, MIDDLE_SIZE or BIG_SIZE. */
    void setEraseSize(int eraseSize);

    void undoStroke();

    void redoStroke();

    void setLabelsVisible(boolean labelsVisible);

    /** Recomputes which of the user's strokes undo and redo would act on. */
    void fireStrokeUndoRedoAvailable();

    /** Plays the track points of a remote cursor (uid is the one who moved it). */
    void moveCursor(List<TrackPoint> trackPoints, long uid);
}
