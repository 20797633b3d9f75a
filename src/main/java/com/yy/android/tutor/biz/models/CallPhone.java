/*
 * Shows a confirmation dialog and starts a direct phone call once the user accepts.
 * callMainTeacher first looks up the head teacher's mobile for an organization and feeds it into
 * the same dialog. Everything is gated by AppConfig.isPhoneCallEnabled, and failures are logged
 * rather than thrown.
 */
package com.yy.android.tutor.biz.models;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.android.tutor.AppConfig;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CallPhone {

    private static final String TAG = "CallPhone";

    public static void callMainTeacher(final Activity context, long orgId) {
        // The lookup must finish within 3 000 ms or the error path runs; the result arrives on the
        // main thread because it builds UI.
        UserManager.INSTANCE().getMainTeacher(orgId)
                .timeout(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public final void call(User user) {
                        // A null activity is only logged and no dialog is shown.
                        if (context == null) {
                            Logger.error(TAG, "showCallPhoneDialog, Error: Current activity is null");

                        } else {
                            Logger.info(TAG, "showCallPhoneDialog, call phone to main teacher.");
                            String msg = String.format(context.getString(R.string.telephone_to_head_teacher), user.getMobile());
                            CallPhone.call(context, msg, user.getMobile());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable throwable) {
                        // Timeouts and lookup errors end here with a log entry only, so the user
                        // sees nothing.
                        Logger.error(TAG, "callMainTeacher, failed.", throwable);
                    }
                });
    }

    public static void call(final Context context, String msg, final String phoneNumber) {
        // When calling is switched off the method returns without showing any UI.
        if (!AppConfig.isPhoneCallEnabled) {
            return;
        }

        final DialogBuilder dialog = DialogBuilder.create(context)
                .dismissOnEvent()
                .setWrapContent()
                .setMessage(msg)
                .setMessageSize(16)
                .setLeftText(context.getString(com.edu.edumediasdk.R.string.cancel))
                .setRightText(context.getString(R.string.accept));
        dialog.setLeftListener(new DialogBuilder.OnActionListener() {
            @Override
            public final void onAction(int id) {
                dialog.dismiss();
            }
        }).setRightListener(new DialogBuilder.OnActionListener() {
            @Override
            public final void onAction(int id) {
                // The dialog is closed before the call starts, and it stays closed if starting the
                // call fails.
                dialog.dismiss();
                try {
                    // ACTION_CALL dials straight away and needs the CALL_PHONE permission; a
                    // missing permission or no matching activity throws, which is caught below,
                    // logged and shown as a toast.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    context.startActivity(intent);
                } catch (Throwable throwable) {
                    Logger.error(TAG, "call phone failed, phoneNumber: " + phoneNumber, throwable);
                    ToastUtils.show(R.string.telephone_to_failed, Toast.LENGTH_SHORT);
                }
            }
        }).show();
    }
}
