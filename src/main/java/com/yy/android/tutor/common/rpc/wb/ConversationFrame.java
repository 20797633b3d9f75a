/*
 * Adapts a slide description to the whiteboard frame contract. The image URL and type live in the
 * wrapped SlideInfo, and every stroke operation (add, erase, undo, redo, clear, refresh) is
 * forwarded to the slide's doodles. Strokes received in bulk are added first, and then one
 * undo/redo-availability notice is fired for the local user id from SharedObjects. Stroke counts
 * are reported relative to the strokes the slide already held when the frame was built.
 */
package com.yy.android.tutor.common.rpc.wb;

import android.text.TextUtils;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.Scene;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;
import com.yy.android.tutor.common.whiteboard.models.AbstractFrame;

import java.util.List;

public class ConversationFrame extends AbstractFrame {
  private static final String TAG = "ConversationFrame";

  private final SlideInfo mSlideInfo;
  /**
   * Remembers the id of the most recently added stroke and is updated only when that id differs.
   */
  private String mLastPaintId = "";
  /**
   * Number of strokes the supplied slide already held; stays 0 for frames built from a Scene.
   */
  private int mOriginalStrokeCount = 0;

  public ConversationFrame(String id, Scene scene) {
    super(id);
    mSlideInfo = new SlideInfo(scene);
    mSlideInfo.setId(id);
    // getImageUrl reads back from mSlideInfo, so this stores the slide's own current URL.
    mSlideInfo.setUrl(getImageUrl());
  }

  public ConversationFrame(String id, SlideInfo slideInfo) {
    super(id);
    if (slideInfo == null) {
      throw new IllegalArgumentException("slideInfo is null");
    }
    mSlideInfo = slideInfo;
    // The passed SlideInfo is kept and mutated, not copied, so the caller's object receives this
    // frame id.
    mSlideInfo.setId(id);
    
    mOriginalStrokeCount = slideInfo.getDoodles().getStrokesCount();
  }

  public SlideInfo getSlideInfo() {
    return mSlideInfo;
  }

  public long getTimeStamp() {
    return FrameIds.getTimestamp(id);
  }

  @Override
  public String getImageUrl() {
    return mSlideInfo.getUrl();
  }

  public void setImageUrl(String imageUrl) {
    // Null or empty URLs are ignored, so an existing URL is not wiped.
    if (!TextUtils.isEmpty(imageUrl))
      mSlideInfo.setUrl(imageUrl);
  }

  @Override
  public int getImageType() {
    return mSlideInfo.getType();
  }

  public void setImageType(int imageType) {
    mSlideInfo.setType(imageType);
  }

  public boolean undo() {
    return false;
  }

  public boolean redo() {
    return false;
  }

  @Override
  public void setReadyToPaintList(List<Stroke> paintList) {
    // Null entries are skipped. An empty or null list only logs a warning and fires no notice.
    if (paintList != null && !paintList.isEmpty()) {
      for (Stroke s : paintList) {
        if (s != null) {
          this.addStroke(s);
        }
      }
      mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(SharedObjects.INSTANCE.getMyUid());
    } else {
      Logger.w(TAG, "setReadyToPaintList, paintList is null.");
    }
  }
  
  @Override
  public void setReadyToRedoList(List<Stroke> paintList) {
    if (paintList != null && !paintList.isEmpty()) {
      for (Stroke s : paintList) {
        this.addRedoStroke(s);
      }
      mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(SharedObjects.INSTANCE.getMyUid());
    } else {
      Logger.w(TAG, "setReadyToRedoList, paintList is null.");
    }
  }

  @Override
  public void fireStrokeUndoRedoAvailable() {
    mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(SharedObjects.INSTANCE.getMyUid());
  }

  @Override
  public boolean addStroke(Stroke s) {
    if (!mLastPaintId.equals(s.getStrokeId())) {
      mLastPaintId = s.getStrokeId();
    }
    mSlideInfo.getDoodles().putStroke(s);
    return true;
  }

  public boolean addRedoStroke(Stroke s) {
    mSlideInfo.getDoodles().putRedoStroke(s);
    return true;
  }
  
  @Override
  public int getStrokeCount() {
    // For example, a slide loaded with 4 strokes that has since gained 3 more reports 3.
    return mSlideInfo.getDoodles().getStrokesCount() - mOriginalStrokeCount;
  }

  @Override
  public boolean eraseStroke(long fromUid, String exceptStrokeId, String strokeId) {
    mSlideInfo.getDoodles().eraseStroke(fromUid, exceptStrokeId, strokeId);
    return true;
  }

  @Override
  public boolean undoStroke(List<String> strokeToUndoId) {
    // Only the first id is used; an empty list throws IndexOutOfBoundsException.
    mSlideInfo.getDoodles().undoStroke(strokeToUndoId.get(0));
    return true;
  }

  @Override
  public boolean redoStroke(List<String> strokeToRedoId) {
    // Same rule as undoStroke: only the first id is redone.
    mSlideInfo.getDoodles().redoStroke(strokeToRedoId.get(0));
    return true;
  }

  @Override
  public void clearStroke() {
    mSlideInfo.getDoodles().clearAllStrokes();
  }

  @Override
  public void clearPaintByUid(long uid) {
    mSlideInfo.getDoodles().clearPaintByUid(uid);
  }

  @Override
  public void refresh() {
    mSlideInfo.getDoodles().refresh();
  }

  @Override
  public int getViewportWidth() {
    // Viewport size comes from the scene's viewport rectangle, not from the image.
    return mSlideInfo.getScene().getViewportRect().width();
  }

  @Override
  public int getViewportHeight() {
    return mSlideInfo.getScene().getViewportRect().height();
  }

  @Override
  public String toString() {
    return "ConversationFrame{" + super.toString() + "," + mSlideInfo + "}";
  }

}
