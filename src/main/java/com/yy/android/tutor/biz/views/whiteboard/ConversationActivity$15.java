/*
 * Frame listener that keeps the thumbnail strip and the page counter in step with the whiteboard's
 * current frame.
 */
package com.yy.android.tutor.biz.views.whiteboard;

/**
 * 页面滚动监听
 */
final class ConversationActivity$15 implements WhiteboardView.FrameChangedListener {
  private ConversationActivity activity;
  ConversationActivity$15(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFrameChanged(final int index, int count) {
    activity.mWhiteboardThumbsView.setItemChecked(index);
    activity.mWhiteboardThumbsView.scrollToPosition(index);
    // Frame index is zero-based, so index 0 with count 5 is passed on as 1 and 5.
    activity.setPageNumber(index+1, count);
  }
}
