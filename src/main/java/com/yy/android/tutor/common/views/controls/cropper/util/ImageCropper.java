package com.yy.android.tutor.common.views.controls.cropper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yy.android.tutor.common.utils.Logger;

/**
 * Picture helpers of the cropper: shows encoded picture bytes (e.g. a verification-code image
 * from the server) in an ImageView, scaled by a density factor.
 */
public final class ImageCropper {
    private static final String TAG = "TApp:ImageCropper";

    private ImageCropper() {
    }

    /**
     * Decodes the bytes and shows them scaled by scale (the screen's scaledDensity, so a picture
     * made for 1x looks the same size on every screen). Bytes that do not decode leave the view
     * empty.
     */
    public static void setImage(ImageView view, byte[] data, float scale) {
        if (view == null) {
            return;
        }
        if (data == null || data.length == 0) {
            Logger.info(TAG, "no picture data");
            view.setImageDrawable(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            Logger.info(TAG, "picture data does not decode, " + data.length + " bytes");
            view.setImageDrawable(null);
            return;
        }
        if (scale > 0 && scale != 1.0f) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        view.setImageBitmap(bitmap);
    }
}
