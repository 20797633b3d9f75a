package com.yy.android.tutor.common.utils;

import com.yy.android.tutor.common.SharedObjects;

import java.io.File;

/**
 * Paths of recorded voice files (in the "audio" folder of the app's cache).
 */
public final class AudioFileUtils {

    private static final String TAG = "TApp:AudioFileUtils";
    private static final String AUDIO_FOLDER = "audio";

    private AudioFileUtils() {
    }

    /** A new file path with the given extension in the audio folder (the folder exists). */
    public static String createFilePath(String extension) {
        File dir = new File(SharedObjects.INSTANCE.getApplication().getCacheDir(), AUDIO_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn(TAG, "createFilePath, can not create " + dir.getAbsolutePath());
        }
        return new File(dir, "voice_" + System.currentTimeMillis() + "." + extension).getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path != null && !path.isEmpty() && !FileUtils.deleteFile(path)) {
            Logger.warn(TAG, "deleteFile failed: " + path);
        }
    }
}
