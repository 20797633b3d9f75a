/*
 * Error callback for the kickoff subscription that logs the throwable at error level under the
 * activity's tag.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ConversationActivity$20 implements Action1<Throwable> {

  ConversationActivity$20(ConversationActivity activity) {

  }

  @Override
  public final void call(Throwable throwable) {
    Logger.error("TCN:ConversationActivity", "subscription on KickoffEvent failed.", throwable);
  }
}
