package com.yy.android.tutor.common.views.camera;

import android.app.Activity;
import android.content.Intent;

import com.yy.android.tutor.common.utils.Logger;

/**
 * Starts the camera/crop screen (CameraActivity) for a result: a photo from the camera, or a
 * picture from the album with fromAlbum(), limited to a largest size, optionally previewed or
 * cropped (to a fixed aspect ratio when one is set) and written at most as large as the output
 * size. The result (request code {@value #REQUEST_CODE}) carries the written file's path in the
 * "OUTPUT_PATH" extra.
 */
public class CameraLauncher {

    private static final String TAG = "TApp:CameraLauncher";

    public static final int REQUEST_CODE = 805;

    static final String EXTRA_FROM_ALBUM = "FROM_ALBUM";
    static final String EXTRA_MAX_WIDTH = "MAX_WIDTH";
    static final String EXTRA_MAX_HEIGHT = "MAX_HEIGHT";
    static final String EXTRA_OUTPUT_WIDTH = "OUTPUT_WIDTH";
    static final String EXTRA_OUTPUT_HEIGHT = "OUTPUT_HEIGHT";
    static final String EXTRA_CROP = "CROP";
    static final String EXTRA_PREVIEW = "PREVIEW";
    static final String EXTRA_ASPECT_X = "ASPECT_X";
    static final String EXTRA_ASPECT_Y = "ASPECT_Y";
    public static final String EXTRA_OUTPUT_PATH = "OUTPUT_PATH";

    private final Activity activity;

    private boolean fromAlbum;
    private int maxWidth;
    private int maxHeight;
    private int outputWidth;
    private int outputHeight;
    private boolean crop;
    private boolean preview;
    private int aspectX;
    private int aspectY;

    private CameraLauncher(Activity activity) {
        this.activity = activity;
    }

    public static CameraLauncher with(Activity activity) {
        return new CameraLauncher(activity);
    }

    public static CameraLauncher from(Activity activity) {
        return new CameraLauncher(activity);
    }

    /** Picks a picture from the album instead of taking a photo. */
    public CameraLauncher fromAlbum() {
        fromAlbum = true;
        return this;
    }

    public CameraLauncher useAlbum() {
        return fromAlbum();
    }

    /** The largest picture taken in: a bigger one is scaled down to fit. */
    public CameraLauncher setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public CameraLauncher setLimits(int width, int height) {
        return setMaxSize(width, height);
    }

    public CameraLauncher setSize(int width, int height) {
        return setMaxSize(width, height);
    }

    /** Lets the user crop the picture before it is written. */
    public CameraLauncher setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public CameraLauncher setCropEnabled(boolean crop) {
        return setCrop(crop);
    }

    /** Shows the picture for confirmation before it is written. */
    public CameraLauncher setPreviewEnabled(boolean preview) {
        this.preview = preview;
        return this;
    }

    /** The largest written picture: a bigger one is scaled down to fit. */
    public CameraLauncher setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return this;
    }

    public CameraLauncher setPictureSize(int width, int height) {
        return setOutputSize(width, height);
    }

    /** Keeps the crop window at x:y. */
    public CameraLauncher setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_FROM_ALBUM, fromAlbum);
        intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
        intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
        intent.putExtra(EXTRA_OUTPUT_WIDTH, outputWidth);
        intent.putExtra(EXTRA_OUTPUT_HEIGHT, outputHeight);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_PREVIEW, preview);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        Logger.info(TAG, "start, album: " + fromAlbum + ", crop: " + crop + ", preview: " + preview
                + ", max: " + maxWidth + "x" + maxHeight + ", output: " + outputWidth + "x" + outputHeight);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
