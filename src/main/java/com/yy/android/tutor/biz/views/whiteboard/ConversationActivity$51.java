/*
 * Lesson command subscriber that casts each value to LessonCommand and hands it to the activity's
 * onLessonCommand.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.LessonCommand;

import rx.functions.Action1;

/**
 * 处理课程命令
 */
final class ConversationActivity$51 implements Action1 {
  private ConversationActivity activity;
  ConversationActivity$51(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(Object o) {
    final LessonCommand lessonCommand = (LessonCommand) o;
    activity.onLessonCommand(lessonCommand);
  }
}
