/*
 * Error callback for the classroom action subscription. It only logs the throwable at error level
 * and changes no UI state.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * 课堂基本行为，订阅异常
 */
final class ConversationActivity$22 implements Action1<Throwable> {
  ConversationActivity$22(ConversationActivity activity) {

  }

  @Override
  public final void call(Throwable throwable) {
    Logger.error("TCN:ConversationActivity", "subscription on WAction failed.",
        throwable);

  }
}
