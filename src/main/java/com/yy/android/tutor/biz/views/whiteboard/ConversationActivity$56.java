/*
 * Notice button listener that toggles the notice view and reports the click with the state it had
 * before the toggle.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;

/**
 * 通告按钮
 */
final class ConversationActivity$56 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$56(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // 通知按钮课堂内点击上报，上报参数：1显示通知；2隐藏通知
    final int param = (activity.mClassRoomNoticeView != null
        && activity.mClassRoomNoticeView.getVisibility() == View.VISIBLE) ? 2 : 1;
    activity.showOrHideNotice();

    // With no class notice or no notice view, the toggle still runs but nothing is reported.
    if (activity.mModel.getClassNotice() != null && activity.mClassRoomNoticeView != null) {
      activity.clickEventReport(StatEvent.WHITEBOARD_NOTICE_BUTTON.eventId(), param);
    }
  }
}
