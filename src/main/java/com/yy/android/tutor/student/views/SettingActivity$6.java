package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.models.VersionChecker;
import com.yy.android.tutor.common.services.VersionUpdateService;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Success callback of the version check. The raw Action1 means a value of any other type fails the
 * cast with ClassCastException.
 */
final class SettingActivity$6 implements Action1 {
        private SettingActivity activity;

  SettingActivity$6(SettingActivity activity) { this.activity = activity; }
  public final void call(Object t) {
                VersionUpdateService.NewVersionInfo2 info = (VersionUpdateService.NewVersionInfo2) t;
                // A false result means no update dialog was shown, so the user is told the app is
                // current.
                if (!VersionChecker.INSTANCE.showUpdateDialog(activity, info)) {
                    ToastUtils.showShortToast(R.string.already_new_version);
                }
            }
          }
