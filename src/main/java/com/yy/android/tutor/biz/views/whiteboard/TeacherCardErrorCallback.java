/*
 * Logs a failed user lookup for a teacher card under the popup manager's tag. The manager passed
 * in is not kept.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

final class TeacherCardErrorCallback implements rx.functions.Action1 {
  private static final String TAG = "TCN:PopupScreensManager";

  TeacherCardErrorCallback(PopupScreensManager manager) {
  }

  @Override
  public final void call(Object throwable) {
    Logger.error(TAG, "get user:", ((Throwable) throwable));
  }
}
