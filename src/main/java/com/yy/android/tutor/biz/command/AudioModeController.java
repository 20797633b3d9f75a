/*
 * The AudioManager is looked up from the shared application on every call and not cached.
 */
package com.yy.android.tutor.biz.command;

import android.content.Context;
import android.media.AudioManager;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;

/** Sets the device audio mode (an AudioManager MODE_* value) around calls. */
public final class AudioModeController {

    private static final String TAG = "TApp:AudioModeController";

    private AudioModeController() {
    }

    public static void setMode(int mode) {
        Context context = SharedObjects.INSTANCE.getApplication();
        // Without an application no system service can be reached, so the call only logs a warning
        // and leaves the mode unchanged.
        if (context == null) {
            Logger.warn(TAG, "setMode, no application");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            Logger.info(TAG, "setMode: " + mode);
            audioManager.setMode(mode);
        }
    }
}
