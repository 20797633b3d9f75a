/*
 * Clock subscriber that casts each value to String and sets it as the text of mTextClock.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import rx.functions.Action1;

/**
 * 更新课堂时钟显示
 */
final class ConversationActivity$26 implements Action1 {
  private ConversationActivity activity;
  ConversationActivity$26(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(final Object s) {
    final String time = (String) s;
    activity.mTextClock.setText(time);
  }
}
