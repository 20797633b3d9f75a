/*
 * Failure callback for adding tags that logs the error and shows a short toast with the
 * add_tag_fail text.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class ConversationActivity$59 implements Action1 {
  ConversationActivity$59(ConversationActivity activity) {

  }

  @Override
  public final void call(Object o) {
    // The value is cast to Throwable, so a value of any other type throws here before the toast
    // appears.
    Logger.error("TCN:ConversationActivity", "on throwable", (Throwable) o);
    ToastUtils.showShortToast(R.string.add_tag_fail);
  }
}
