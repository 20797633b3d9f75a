/*
 * Call button listener that clears the classroom notice, shows the call screen and reports the
 * click.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

/**
 * 点击通话
 */
final class ConversationActivity$5 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$5(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // 显示通话界面
    Logger.debug("TCN:ConversationActivity", "Press callButton");
    // Only the notice hide and color reset depend on the notice view existing. The call screen and
    // report run in either case.
    if (activity.mClassRoomNoticeView != null) {
      activity.mClassRoomNoticeView.setVisibility(View.GONE);
      activity.mClassroomNoticeButton.setTextColor(activity.getResources()
          .getColorStateList(R.color.classroom_notice_button_color));
    }
    activity.showCallScreen(true);

    // 通话按钮课堂内点击上报
    activity.clickEventReport(StatEvent.WHITEBOARD_CALL_BUTTON.eventId());
  }
}
