/*
 * Success callback for adding lesson tags. It bumps the activity's tag counter, shows guide step 8
 * with the success text and broadcasts the new count with the tags.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.student.R;

import java.util.Collection;

import rx.functions.Action1;

// 添加tag后的异步回调
final class ConversationActivity$58 implements Action1 {
  private ConversationActivity activity;
  /**
   * The tags given at construction are sent unchanged in the message.
   */
  private Collection tags;
  ConversationActivity$58(ConversationActivity activity, Collection tags) {
    this.activity = activity;
    this.tags = tags;
  }
  @Override
  public final void call(Object o) {
    // The counter rises before the message is built, so going from 2 to 3 sends counts 3.
    activity.mLessonTagCounts++;
    activity.startGuideAnimation(8, activity.getString(R.string.add_tag_success));
    CnTagMessage msg = new CnTagMessage();
    msg.counts = activity.mLessonTagCounts;
    msg.tags = this.tags;
    // The message is sent as JSON under the "msg.addTag" command with 0L as the first argument.
    activity.mModel.dispatchUserCommand(0L, "msg.addTag", msg.toJson());
  }
}
