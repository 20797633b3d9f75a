/*
 * Touch hook that closes transient overlays on each ACTION_DOWN and ignores all other actions. The
 * touch point, truncated to int pixels, decides which overlays close. The activity's view fields
 * and visibility flags are shared state here.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.MotionEvent;
import android.view.View;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.views.base.BaseRelativeLayout;

/**
 * 触屏事件监听, 用于某些组件隐藏逻辑
 * 处理触屏逻辑表现为隐藏
 */
final class ConversationActivity$14 implements BaseRelativeLayout.TouchListener {

  private ConversationActivity activity;

  ConversationActivity$14(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      final int x = (int) ev.getX();
      final int y = (int) ev.getY();
      // The page list stays open when the touch lands on the page-number layout or the thumbnails
      // spacer.
      if (activity.mPagerVisible) {
        if (!DensityUtils.isInView(activity.mPageNumberLayout, x, y)
            && !DensityUtils.isInView(activity.mThumbnailsSpacer, x, y)) {
          activity.setPagerVisible(false);
        }
      }

      // The notice dialog check runs on every down event, whether or not the pager was visible.
      activity.checkClassroomNoticeDialog(x, y);

      // 隐藏上层按钮
      if (activity.mMoreButtonsContainer.getVisibility() == View.VISIBLE &&
          !DensityUtils.isTouchInView(activity.mMoreButtonsContainer, x, y) &&
          !DensityUtils.isTouchInView(activity.mMoreButton, x, y)) {
          activity.moreButtonContainer(false);
      }
    }
    return false;
  }
}
