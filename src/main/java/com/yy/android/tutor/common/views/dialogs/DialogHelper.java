package com.yy.android.tutor.common.views.dialogs;

import android.app.Activity;
import android.view.View;

import com.yy.android.tutor.common.utils.Logger;

/**
 * Shows dialogs only once their screen can hold them: {@link #showWhen} waits until the
 * activity's window is laid out and skips a finishing activity.
 */
public final class DialogHelper {

    private static final String TAG = "TApp:DialogHelper";
    private static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    /** Calls the callback on the main thread once the activity's window is ready. */
    public void showWhen(final Activity activity, final ReadyCallback callback) {
        if (activity == null || callback == null || activity.isFinishing()) {
            Logger.info(TAG, "showWhen: activity gone, dialog skipped");
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    Logger.info(TAG, "showWhen: activity finishing, dialog skipped");
                    return;
                }
                callback.onReady();
            }
        });
    }
}
