/*
 * Logs a failed course lookup under the popup manager's tag. The manager passed to the constructor
 * is not kept.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

final class CourseErrorCallback implements rx.functions.Action1 {
  private static final String TAG = "TCN:PopupScreensManager";

  CourseErrorCallback(PopupScreensManager manager) {
  }

  @Override
  public final void call(Object throwable) {
    Logger.error(TAG, "get course:", ((Throwable) throwable));
  }
}
