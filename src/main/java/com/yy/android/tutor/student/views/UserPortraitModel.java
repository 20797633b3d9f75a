package com.yy.android.tutor.student.views;

import android.app.Activity;

import com.yy.android.tutor.common.views.camera.CameraLauncher;

/**
 * Starts the camera or the album for a new avatar, cropped to the given size. The picture comes
 * back to the activity under request 805 with its path in the "OUTPUT_PATH" extra.
 */
public final class UserPortraitModel {

    private UserPortraitModel() {
    }

    public static void selectImageFromCamera(Activity activity, int width, int height) {
        CameraLauncher.from(activity).setSize(width, height).setCrop(true).setOutputSize(width, height).start();
    }

    public static void selectImageFromGallery(Activity activity, int width, int height) {
        CameraLauncher.from(activity).useAlbum().setSize(width, height).setCrop(true).setOutputSize(width, height)
                .start();
    }
}
