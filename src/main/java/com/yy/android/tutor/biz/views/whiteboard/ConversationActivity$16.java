/*
 * Page-select listener that moves the whiteboard to the thumbnail index the user picked, passing
 * true as the second argument.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView;

/**
 * 页面选择监听
 */
final class ConversationActivity$16 implements DoodleBoardHListView.PageSelectListener {

  private ConversationActivity activity;

  ConversationActivity$16(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageSelected(int idx) {
    activity.mWhiteboardView.setCurrentItem(idx, true);
  }
}
