/*
 * Kickoff subscriber that leaves the classroom with TutorReason.KickOff on any emitted value.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ConversationActivity$19 implements Action1 {
  private ConversationActivity activity;
  ConversationActivity$19(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(Object o) {
    // The payload is ignored, and the leave call runs before the success line is logged.
    activity._doLeave(TutorReason.KickOff);
    Logger.info("TCN:ConversationActivity", "subscription on KickoffEvent succeed.");
  }
}
