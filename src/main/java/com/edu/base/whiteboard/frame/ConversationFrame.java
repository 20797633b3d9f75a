/*
 * Frame backed by a SlideInfo whose doodles object holds the strokes. Stroke, redo, erase, clear
 * and refresh calls are forwarded to it, and the image url, type and viewport come from the slide
 * and its scene. One constructor builds a new SlideInfo from a Scene; the other wraps an existing
 * slide and records its stroke count at that moment, so getStrokeCount reports only strokes added
 * afterwards. Bulk loads through setReadyToPaintList and setReadyToRedoList end by firing the
 * undo/redo availability event for the local uid.
 */
package com.edu.base.whiteboard.frame;

import android.text.TextUtils;

import com.edu.base.base.utils.FrameUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.models.Scene;
import com.edu.base.edubase.utils.BaseModelHelper;
import com.edu.base.whiteboard.models.SlideInfo;
import com.edu.base.whiteboard.strokes.Stroke;

import java.util.List;

public class ConversationFrame extends Frame {

    private static final String TAG = "ConversationFrame";
    private final SlideInfo mSlideInfo;
    /**
     * Last stroke id passed to addStroke; it starts empty, so the first stroke always updates it.
     */
    private String mLastAddPaintId = "";
    /**
     * Stroke count of the wrapped slide at construction, subtracted in getStrokeCount; it stays 0
     * for frames built from a Scene.
     */
    private int mOriginalStrokeCount = 0;

    public ConversationFrame(String id, Scene scene) {
        super(id);
        mSlideInfo = new SlideInfo(scene);
        mSlideInfo.setId(id);
        // Reads back the url the new SlideInfo already holds, because getImageUrl delegates to the
        // slide.
        mSlideInfo.setUrl(getImageUrl());
    }

    public ConversationFrame(String id, SlideInfo slide) {
        super(id);
        // Unlike the Scene constructor, this one rejects null because it reads the slide's doodles
        // straight away.
        if (null == slide) {
            throw new IllegalArgumentException("slideInfo is null");
        }
        mSlideInfo = slide;
        mSlideInfo.setId(id);
        mOriginalStrokeCount = slide.getDoodles().getStrokesCount();
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // Null or empty urls are ignored, so the slide keeps its current url.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        mSlideInfo.setUrl(imageUrl);
    }

    @Override
    public void setImageType(int type) {
        mSlideInfo.setType(type);
    }

    @Override
    public void setReadyToPaintList(List<Stroke> paintList) {
        // Null entries are skipped here, but setReadyToRedoList passes every entry on, nulls
        // included.
        if (null == paintList || paintList.isEmpty()) {
            BaseLog.w(TAG, "setReadyToPaintList, paintList is null.");
            return;
        }
        for (final Stroke paint : paintList) {
            if (null == paint) {
                continue;
            }
            addStroke(paint);
        }
        mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(BaseModelHelper.myUid());
    }

    @Override
    public void setReadyToRedoList(List<Stroke> paintList) {
        if (null == paintList || paintList.isEmpty()) {
            BaseLog.w(TAG, "setReadyToRedoList, paintList is null.");
            return;
        }
        for (final Stroke paint : paintList) {
            addRedoStroke(paint);
        }
        mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(BaseModelHelper.myUid());
    }

    @Override
    public boolean addStroke(Stroke stroke) {
        if (!mLastAddPaintId.equals(stroke.getStrokeId())) {
            mLastAddPaintId = stroke.getStrokeId();
        }
        mSlideInfo.getDoodles().putStroke(stroke);
        return true;
    }

    @Override
    public boolean addRedoStroke(Stroke stroke) {
        mSlideInfo.getDoodles().putRedoStroke(stroke);
        return true;
    }

    @Override
    public void clearPaintByUid(long uid) {
        mSlideInfo.getDoodles().clearPaintByUid(uid);
    }

    @Override
    public void clearStroke() {
        mSlideInfo.getDoodles().clearAllStrokes();
    }

    @Override
    public boolean eraseStroke(long who, String paintId, String lastAddPaintId) {
        mSlideInfo.getDoodles().eraseStroke(who, paintId, lastAddPaintId);
        return true;
    }

    @Override
    public void fireStrokeUndoRedoAvailable() {
        mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(BaseModelHelper.myUid());
    }

    @Override
    public int getImageType() {
        return mSlideInfo.getType();
    }

    @Override
    public String getImageUrl() {
        return mSlideInfo.getUrl();
    }

    @Override
    public SlideInfo getSlideInfo() {
        return mSlideInfo;
    }

    @Override
    public int getStrokeCount() {
        // Example: a slide wrapped with 3 strokes that then gets 2 more reports 2.
        return mSlideInfo.getDoodles().getStrokesCount() - mOriginalStrokeCount;
    }

    @Override
    public long getTimeStamp() {
        return FrameUtils.getFrameTimeStamp(id);
    }

    @Override
    public int getViewportHeight() {
        return mSlideInfo.getScene().getViewportRect().height();
    }

    @Override
    public int getViewportWidth() {
        return mSlideInfo.getScene().getViewportRect().width();
    }

    @Override
    public boolean redo() {
        // Whole-frame undo and redo always return false; per-stroke undo and redo go through
        // undoStroke and redoStroke.
        return false;
    }

    @Override
    public boolean redoStroke(List<String> paintIds) {
        // As in undoStroke, only paintIds.get(0) is passed on, so the list must hold at least one
        // id.
        mSlideInfo.getDoodles().redoStroke(paintIds.get(0));
        return true;
    }

    @Override
    public void refresh() {
        mSlideInfo.getDoodles().refresh();
    }

    @Override
    public String toString() {
        return "ConversationFrame{" +
                super.toString() + "," +
                mSlideInfo +
                "}";
    }

    @Override
    public boolean undo() {
        return false;
    }

    @Override
    public boolean undoStroke(List<String> paintIds) {
        mSlideInfo.getDoodles().undoStroke(paintIds.get(0));
        return true;
    }
}
