/*
 * Click listener that toggles the eraser. Any paint mode other than ERASE switches to erase and
 * reports the eraser event with 1; ERASE switches to view mode and reports 2.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;

/**
 * 切换橡皮模式
 */
final class ConversationActivity$11 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$11(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {

    if (activity.mWhiteboardView.getPaintMode() != WhiteboardType.WhiteboardTypeKind.ERASE) {
      activity.switch2eraseMode();

      // 橡皮图标点击上报
      activity.clickEventReport(StatEvent.WHITEBOARD_ERASE_BUTTON.eventId(),
          1);
    } else {
      // Leaving erase goes to view mode, not to whatever mode came before erase, so a drawing user
      // lands in view mode after two taps.
      activity.switch2viewMode();

      // 橡皮图标点击上报
      activity.clickEventReport(StatEvent.WHITEBOARD_ERASE_BUTTON.eventId(),
          2);
    }

  }
}
