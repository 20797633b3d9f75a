/*
 * Subscriber for commands from lower layers that casts each event to AndroidCommand and dispatches
 * by its concrete type.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.commands.AndroidCommand;
import com.yy.android.tutor.common.commands.HomeKeyPressedCommand;
import com.yy.android.tutor.common.event.NetStateEvent;

import rx.functions.Action1;

// 底层传上来的各种事件
final class ConversationActivity$17 implements Action1 {
  private ConversationActivity activity;
  ConversationActivity$17(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(final Object eventObj) {

    // A value that is not an AndroidCommand throws ClassCastException here. Commands other than
    // the two types checked below are dropped without effect.
    final AndroidCommand command = (AndroidCommand) eventObj;
    if (command instanceof HomeKeyPressedCommand) {
      activity.homeKeyPressedCommand();
    } else if (command instanceof NetStateEvent) {
      activity.netStateChangedCommand((NetStateEvent)command);
    }
  }
}
