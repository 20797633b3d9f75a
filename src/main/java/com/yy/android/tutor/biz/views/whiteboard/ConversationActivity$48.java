/*
 * Call command subscriber that dispatches on the command type. Enter and connect both open a new
 * conversation, exit reports Allocating, and AV init failure reports AllocateFailure. Any other
 * type is ignored.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.utils.ClassroomHelper;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * 处理通话相关事件
 */
final class ConversationActivity$48 implements Action1 {
  private ConversationActivity activity;

  ConversationActivity$48(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(Object o) {
    // The cast sits outside the try, so a non-CallCommand value is not caught by the handler
    // below.
    final CallCommand callCommand = (CallCommand) o;
    try {
      switch (callCommand.getType()) {
        case CALL_ENTER:
          Logger.info("TCN:TCall:ConversationActivity", "Calling Enter ");

          activity.newConversation(true);

          Logger.info("TCN:TCall:ConversationActivity",
              "Calling Enter, end");
          break;
        case CALL_EXIT:
          activity.onConversationEvent(CnEvent.Allocating);
          break;
        case CALL_CONNECTED:
          Logger.info("TCN:TCall:ConversationActivity",
              "Calling Connected ");
          // The classroom helper is told about the connection before the new conversation is
          // created.
          ClassroomHelper.INSTANCE.onCallConnected();
          activity.newConversation(true);

          Logger.info("TCN:TCall:ConversationActivity",
              "Calling Connected, end");
          break;
        case AVOINIT_FAILED:
          activity.onConversationEvent(CnEvent.AllocateFailure);
          break;
        default:
          break;
      }
    } catch (Throwable ex) {
      Logger.error("TCN:TCall:ConversationActivity",
          "call function, failed.", ex);
    }
  }
}
