/*
 * Contact button listener that closes the classroom notice, restores the notice button's normal
 * color list, opens the help dialog and reports the click.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.student.R;

/**
 * 联系按钮点击回调
 */
final class ConversationActivity$25 implements View.OnClickListener {

  private ConversationActivity activity;

  ConversationActivity$25(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.mClassRoomNoticeView.setVisibility(View.GONE);
    // This resets the yellow text color that ConversationActivity$40$1 applies while the notice
    // animation runs.
    activity.mClassroomNoticeButton.setTextColor(activity.getResources()
        .getColorStateList(R.color.classroom_notice_button_color));
    activity.helpDialog();

    // 联系按钮课堂内点击上报
    activity.clickEventReport(StatEvent.WHITEBOARD_CONTACT_BUTTON.eventId());
  }
}
