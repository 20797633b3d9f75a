/*
 * Error callback for the call command subscription that logs the throwable at error level under
 * the call log tag.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * 通话事件订阅异常
 */
final class ConversationActivity$49 implements Action1<Throwable> {
  ConversationActivity$49(ConversationActivity activity) {

  }

  @Override
  public final void call(Throwable throwable) {
    Logger.error("TCN:TCall:ConversationActivity",
        "Calling Connected, failed.", throwable);
  }
}
