/*
 * Click listener for the image preview's exit button; it closes the preview through the activity's
 * model.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

/**
 * 查看大图退出按钮
 */
final class ConversationActivity$2 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$2(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.mModel.closeImagePreview();
  }
}
