/*
 * Error callback for the command subscription. It logs the failure and its throwable at info level
 * under the activity's log tag.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ConversationActivity$18 implements Action1<Throwable> {
  ConversationActivity$18(ConversationActivity activity) {

  }

  @Override
  public final void call(Throwable throwable) {
    Logger.info("TCN:ConversationActivity", "subscription on BaseAndroidCommand failed.",
        throwable);
  }
}
