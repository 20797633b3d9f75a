/*
 * Subscriber for classroom actions that casts each value to WActionEvent and forwards only its
 * action to the activity's onWAction.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.WActionEvent;

import rx.functions.Action1;

/**
 * 处理课堂基本行为
 */
final class ConversationActivity$21 implements Action1 {
  private ConversationActivity activity;

  ConversationActivity$21(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(Object o) {
    final WActionEvent wActionEvent = (WActionEvent) o;
    activity.onWAction(wActionEvent.getAction());
  }
}
