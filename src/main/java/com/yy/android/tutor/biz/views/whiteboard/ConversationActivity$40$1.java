/*
 * Animation listener that highlights the notice button while the new-notice animation plays and
 * restores its normal colors afterwards.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.animation.Animation;

import com.yy.android.tutor.student.R;

final class ConversationActivity$40$1 implements Animation.AnimationListener {
  /**
   * The outer ConversationActivity$40 is kept so its activity field can reach the notice button.
   */
  private ConversationActivity$40 outer;

  ConversationActivity$40$1(ConversationActivity$40 outer) {
    this.outer = outer;
  }

  @Override
  // 通知消息有新消息提示，需要闪烁。闪烁tags颜色
  public final void onAnimationStart(Animation animation) {
    outer.activity.mClassroomNoticeButton.setTextColor(outer.activity.getResources()
        .getColorStateList(R.color.classroom_notice_yellow_button_color));
  }

  // 通知消息有新消息提示动画结束后，需要还原动画，正常字体颜色
  @Override
  public final void onAnimationEnd(Animation animation) {
    outer.activity.mClassroomNoticeButton.setTextColor(outer.activity.getResources()
        .getColorStateList(R.color.classroom_notice_button_color));
  }

  /**
   * Repeats change nothing, so the yellow color stays until the animation ends.
   */
  @Override
  public final void onAnimationRepeat(Animation animation) {
  }
}
