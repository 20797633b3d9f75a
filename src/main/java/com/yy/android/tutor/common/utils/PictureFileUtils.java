package com.yy.android.tutor.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of picked or photographed pictures: a JPEG copy no larger than
 * {@value #THUMBNAIL_SIZE} px on its long side, as a file in the app's cache or as bytes.
 */
public final class PictureFileUtils {

    private static final String TAG = "TApp:PictureFileUtils";
    private static final String THUMBNAIL_FOLDER = "thumbnails";
    static final int THUMBNAIL_SIZE = 320;
    private static final int JPEG_QUALITY = 80;

    private PictureFileUtils() {
    }

    /**
     * Writes the thumbnail of the picture at {@code path} to the thumbnail folder and returns its
     * path; null when the picture can not be read or the file not written.
     */
    public static String getThumbnailPath(Activity activity, String path) {
        Bitmap thumbnail = decodeThumbnail(path);
        if (thumbnail == null) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), THUMBNAIL_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, "thumb_" + FileUtils.md5Hex(
                path.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!thumbnail.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
                throw new IOException("compress returned false");
            }
        } catch (IOException e) {
            Logger.error(TAG, "getThumbnailPath, write failed: " + out.getAbsolutePath(), e);
            return null;
        } finally {
            thumbnail.recycle();
        }
        return out.getAbsolutePath();
    }

    /** The thumbnail of the picture at {@code path} as JPEG bytes; null when it can not be read. */
    public static byte[] getPictureData(Activity activity, String path) {
        Bitmap thumbnail = decodeThumbnail(path);
        if (thumbnail == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        thumbnail.recycle();
        return stream.toByteArray();
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Logger.warn(TAG, "not a picture: " + path);
            return null;
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
