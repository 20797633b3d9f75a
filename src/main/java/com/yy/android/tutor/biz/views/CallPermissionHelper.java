package com.yy.android.tutor.biz.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.AlertDialog;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions class audio needs (the microphone) before a class or call starts, and
 * asks the user for them when they are missing.
 */
public final class CallPermissionHelper {
    private static final String TAG = "TApp:CallPermissionHelper";
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    public static final int REQUEST_CODE = 2;

    private CallPermissionHelper() {
    }

    /**
     * Whether this app may record audio now.
     */
    public static boolean hasAudioPermission() {
        Context context = SharedObjects.INSTANCE.getApplication();
        return context != null && isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Returns true when every permission is granted, so the caller goes on at once. Otherwise it
     * returns false and keeps the callback: with showTips a dialog tells why the microphone is
     * needed, and going on from it asks for the permissions and runs callback.proceed() (the class
     * then starts without audio until they are granted); without showTips the permissions are just
     * asked for when the context is an activity.
     */
    public static boolean checkPermissions(boolean showTips, final Context context,
                                           final ConfirmDialogHelper.Callback callback) {
        final String[] missing = missingPermissions(context);
        if (missing.length == 0) {
            return true;
        }
        Logger.info(TAG, "checkPermissions, missing:" + missing.length + ", showTips:" + showTips);
        if (!showTips) {
            requestPermissions(context, missing);
            return false;
        }
        AlertDialog.create(context)
                .setTitle(R.string.call_permission_title)
                .setMessage(R.string.call_permission_message)
                .setNegativeText(R.string.call_permission_cancel)
                .setPositiveText(R.string.call_permission_go_on)
                .setPositiveListener(new AlertDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(int which) {
                        requestPermissions(context, missing);
                        if (callback != null) {
                            callback.proceed();
                        }
                    }
                })
                .show();
        return false;
    }

    private static String[] missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : CALL_PERMISSIONS) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void requestPermissions(Context context, String[] permissions) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        } else {
            Logger.info(TAG, "requestPermissions skipped, no activity");
        }
    }
}
