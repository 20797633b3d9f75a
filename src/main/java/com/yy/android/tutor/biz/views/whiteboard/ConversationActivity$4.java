/*
 * New-page button listener that asks the model to add a blank frame and, on success, updates the
 * UI and reports the click.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.utils.Logger;

// 新建页面按钮
final class ConversationActivity$4 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$4(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {

    Logger.debug("TCN:ConversationActivity", "press new page Button clicked");
    // Nothing happens, the report included, when addBlankFrame returns false.
    if (activity.mModel.addBlankFrame()) {

      // 上传白板大图
      activity.moreButtonContainer(false);
      // The order on success is: hide the container, start the upload animation, restart the guide
      // at step 7, then report.
      activity.startUpLoadAnimation();

      // Stopping first means the guide animation is always replaced by step 7, with null text,
      // even if another guide was running.
      activity.stopGuideAnimation();
      activity.startGuideAnimation(7, null);

      // 新建页面图标点击上报
      activity.clickEventReport(StatEvent.WHITEBOARD_NEWPAGE_BUTTON.eventId());
    }
  }
}
