/*
 * Error callback that logs failures from conversation message handling at error level under the
 * activity's tag.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ConversationActivity$52 implements Action1<Throwable> {
  ConversationActivity$52(ConversationActivity activity) {

  }

  @Override
  public final void call(Throwable throwable) {
    Logger.error("TCN:ConversationActivity","Handle Conversation Msg failed.", throwable);
  }
}
