package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Error callback of the version check. It ignores the activity, logs the throwable and shows the
 * update_error toast.
 */
final class SettingActivity$7 implements Action1<Throwable> {
    SettingActivity$7(SettingActivity activity) {}
    public final void call(final Throwable throwable) {
      Logger.error("SettingActivity", "get new version :", throwable);
      ToastUtils.showShortToast(R.string.update_error);
    }
  }
