/*
 * Error callback for the clock update subscription that logs the throwable at error level.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * 时钟更新订阅异常
 */
final class ConversationActivity$27 implements Action1<Throwable> {
  ConversationActivity$27(ConversationActivity activity) {

  }

  @Override
  public final void call(Throwable throwable) {
    Logger.error("TCN:ConversationActivity", "update clock failed.", throwable);
  }
}
