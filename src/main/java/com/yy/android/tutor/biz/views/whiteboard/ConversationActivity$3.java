/*
 * Click listener shared by the camera and picture buttons, branching on the clicked view's id.
 * Both branches launch CameraLauncher with the same size limits and no cropping. Both then close
 * the more-buttons container and report a per-button event.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.student.R;

/**
 * 拍照、相机的点击事件
 */
final class ConversationActivity$3 implements View.OnClickListener {
  private ConversationActivity activity;
  ConversationActivity$3(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Without a model nothing runs at all, not even the audio update.
    if (activity.mModel != null) {
      // Audio is set to true before the id check, so a click from any other view id still updates
      // audio but launches nothing.
      activity.mModel.getStateManager().updateMyAudio(true);
      // 照相
      if (view.getId() == R.id.camera_button) {
        Logger.debug("TCN:ConversationActivity", "press camera Button "
            + "clicked");

        // The maximum of 20000 by 15000 and the output of 1440 by 1080 are both 4:3, since
        // 20000/15000 and 1440/1080 each reduce to 4/3.
        CameraLauncher.with(activity).setMaxSize(20000, 15000).setCrop(false)
                .setOutputSize(1440, 1080)
                .start();
        activity.moreButtonContainer(false);

        // 照相机图标点击上报
        activity.clickEventReport(StatEvent.WHITEBOARD_CAMERA_BUTTON.eventId());
      } else if (view.getId() == R.id.picture_button) { // 选图
        Logger.debug("TCN:ConversationActivity", "press picture Button "
            + "clicked");

        // This branch is the same as the camera branch except for fromAlbum().
        CameraLauncher.with(activity).fromAlbum().setMaxSize(20000, 15000).setCrop(false)
                .setOutputSize(1440, 1080)
                .start();
        activity.moreButtonContainer(false);

        // 相册图标点击上报
        activity.clickEventReport(StatEvent.WHITEBOARD_PICTURE_BUTTON.eventId());
      }
    }
  }
}
