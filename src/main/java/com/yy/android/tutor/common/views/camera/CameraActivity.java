/*
 * Runs a one-shot pick-and-save flow: it reads options from the launching intent, opens the camera
 * or the album, and decodes the result into a bitmap that is size-limited and turned upright. It
 * then either writes the bitmap at once or first shows it for preview or cropping. The decoded
 * picture, the overlay's crop window and imageRect (the bitmap's on-screen bounds) are shared by
 * display, touch handling and confirm, which maps the window back to bitmap pixels. The screen
 * ends through writeAndReturn or cancel, both of which set a result and finish. The temporary
 * camera file is removed on success and when the camera or decoding fails.
 */
package com.yy.android.tutor.common.views.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.cropper.cropwindow.CropOverlayView;
import com.yy.android.tutor.common.views.controls.cropper.cropwindow.handle.CropHandle;
import com.yy.android.tutor.common.views.controls.cropper.util.CropGeometry;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The camera/crop screen that CameraLauncher starts: takes a photo through the system camera or
 * picks one from the album (MediaStore), optionally shows it for confirmation or lets the user crop
 * it, writes it as a JPEG in the cache folder and returns that file's path as "OUTPUT_PATH".
 */
public class CameraActivity extends Activity {

    private static final String TAG = "TApp:CameraActivity";

    /**
     * One request code serves both camera and album; onActivityResult ignores any other code.
     */
    private static final int REQUEST_SOURCE = 1;
    /**
     * Keys for onSaveInstanceState; SHOWING records whether a decoded picture existed, so a
     * recreated screen decodes again instead of relaunching the source.
     */
    private static final String STATE_CAPTURE_FILE = "CAPTURE_FILE";
    private static final String STATE_SOURCE_URI = "SOURCE_URI";
    private static final String STATE_SHOWING = "SHOWING";
    /**
     * Subfolder of the app cache that holds both the camera's temporary file and the written
     * output.
     */
    private static final String FOLDER = "camera";
    private static final int JPEG_QUALITY = 90;
    /**
     * Touch reach around crop handles and the smallest crop side, in dp, turned into pixels with
     * the display density where used.
     */
    private static final int TOUCH_DP = 24;
    private static final int MIN_WINDOW_DP = 48;

    private boolean fromAlbum;
    /**
     * Decode limits; 0 or less means no limit on that side (see smaller, atLeast, scaleToFit).
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Limits on the written file, applied in writeAndReturn after any crop.
     */
    private int outputWidth;
    private int outputHeight;
    private boolean crop;
    private boolean preview;
    /**
     * The crop ratio is fixed only when both values are above 0; otherwise the window is free.
     */
    private int aspectX;
    private int aspectY;

    /** The camera's output file (camera) or the picked picture (album); null until known. */
    private String captureFile;
    /**
     * The album's content URI; it stays null for the camera, which reads captureFile instead.
     */
    private Uri sourceUri;

    private ImageView imageView;
    private CropOverlayView overlay;
    private View buttonBar;
    private Bitmap picture;
    /**
     * Bitmap bounds inside imageView in view pixels; null until initCropWindow runs, which keeps
     * touches from being taken before then.
     */
    private Rect imageRect;

    /**
     * The handle grabbed on ACTION_DOWN, kept for the moves that follow and cleared when the
     * gesture ends.
     */
    private CropHandle touchHandle;
    /**
     * Added to the finger position on each move to give the handle's target.
     */
    private Pair<Float, Float> touchOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Every option defaults to 0 or false, so a bare intent takes a camera photo with no
        // limits, no preview and no crop, and returns it directly.
        fromAlbum = intent.getBooleanExtra(CameraLauncher.EXTRA_FROM_ALBUM, false);
        maxWidth = intent.getIntExtra(CameraLauncher.EXTRA_MAX_WIDTH, 0);
        maxHeight = intent.getIntExtra(CameraLauncher.EXTRA_MAX_HEIGHT, 0);
        outputWidth = intent.getIntExtra(CameraLauncher.EXTRA_OUTPUT_WIDTH, 0);
        outputHeight = intent.getIntExtra(CameraLauncher.EXTRA_OUTPUT_HEIGHT, 0);
        crop = intent.getBooleanExtra(CameraLauncher.EXTRA_CROP, false);
        preview = intent.getBooleanExtra(CameraLauncher.EXTRA_PREVIEW, false);
        aspectX = intent.getIntExtra(CameraLauncher.EXTRA_ASPECT_X, 0);
        aspectY = intent.getIntExtra(CameraLauncher.EXTRA_ASPECT_Y, 0);

        setContentView(R.layout.camera_activity);
        imageView = (ImageView) findViewById(R.id.camera_image);
        overlay = (CropOverlayView) findViewById(R.id.camera_crop_overlay);
        buttonBar = findViewById(R.id.camera_buttons);
        findViewById(R.id.camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.camera_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The overlay receives the touches; onCropTouch decides for each gesture whether to
        // consume it.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onCropTouch(event);
            }
        });

        // On recreation the source is not launched again, so no second camera or album screen
        // opens.
        if (savedInstanceState != null) {
            captureFile = savedInstanceState.getString(STATE_CAPTURE_FILE);
            String uri = savedInstanceState.getString(STATE_SOURCE_URI);
            sourceUri = uri == null ? null : Uri.parse(uri);
            // Recreated on the crop screen: show the picture again. Otherwise the camera or the
            // album is still open and its result comes to onActivityResult.
            if (savedInstanceState.getBoolean(STATE_SHOWING)) {
                onSourceReady();
            }
            return;
        }
        launchSource();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path and URI must survive recreation, because the camera result can arrive in a new
        // instance of this screen.
        outState.putString(STATE_CAPTURE_FILE, captureFile);
        outState.putString(STATE_SOURCE_URI, sourceUri == null ? null : sourceUri.toString());
        // The bitmap itself is not saved, only whether one was showing; onCreate then decodes it
        // again from the source.
        outState.putBoolean(STATE_SHOWING, picture != null);
    }

    private File folder() {
        File dir = new File(getCacheDir(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void launchSource() {
        try {
            if (fromAlbum) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, REQUEST_SOURCE);
            } else {
                // A time-stamped name per launch; FileProvider exposes it under the authority
                // built from the package name, so the camera app can write to it.
                File file = new File(folder(), "capture_" + System.currentTimeMillis() + ".jpg");
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".camera", file);
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Set before launching so that onActivityResult, or a recreated screen, knows
                // where the photo lands.
                captureFile = file.getAbsolutePath();
                startActivityForResult(capture, REQUEST_SOURCE);
            }
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // Reached when no app handles the intent (ActivityNotFoundException) or the file lies
            // outside the FileProvider paths (IllegalArgumentException); both end the screen as
            // cancelled.
            Logger.error(TAG, "launchSource failed, album: " + fromAlbum, e);
            Toast.makeText(this, R.string.camera_no_source, Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SOURCE) {
            return;
        }
        Logger.info(TAG, "onActivityResult, album: " + fromAlbum + ", resultCode: " + resultCode);
        if (resultCode != RESULT_OK) {
            // Any file the camera left at captureFile is removed before cancelling.
            deleteCapture();
            cancel();
            return;
        }
        if (fromAlbum) {
            // Only the album returns the picture through data; the camera has written to
            // captureFile, and its data intent is not read.
            sourceUri = data == null ? null : data.getData();
            if (sourceUri == null) {
                cancel();
                return;
            }
        }
        onSourceReady();
    }

    /** The picture is there: decode it, then show it (crop/preview) or write it at once. */
    private void onSourceReady() {
        // Unreadable, non-image and too-large input all end here, because loadPicture returns null
        // for each of them.
        picture = loadPicture();
        if (picture == null) {
            Toast.makeText(this, R.string.camera_load_failed, Toast.LENGTH_SHORT).show();
            deleteCapture();
            cancel();
            return;
        }
        // Without crop or preview the user never sees the picture; it is written and returned at
        // once.
        if (crop || preview) {
            showPicture();
        } else {
            writeAndReturn(picture);
        }
    }

    private InputStream openSource() throws IOException {
        // Opened fresh on each call because the stream read for the bounds cannot be rewound for
        // the real decode.
        return fromAlbum ? getContentResolver().openInputStream(sourceUri) : new FileInputStream(captureFile);
    }

    /**
     * Decodes the picture no larger than the limits (the largest size, and the output size when
     * nothing is cropped) and turns it upright. Null when it can not be read.
     */
    private Bitmap loadPicture() {
        // Without crop the whole picture is the output, so the output size also limits the decode.
        // Example: max 2000 and output 800 with no crop give a limit of 800. With crop, the output
        // limit waits until after the cut.
        int limitWidth = maxWidth;
        int limitHeight = maxHeight;
        if (!crop) {
            limitWidth = smaller(limitWidth, outputWidth);
            limitHeight = smaller(limitHeight, outputHeight);
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size, not the pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = openSource()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Logger.warn(TAG, "not a picture");
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while half the current size still meets the limits. Example:
            // 4000x3000 with a 1000x1000 limit: 2000x1500 passes, 1000x750 fails on height, so the
            // sample is 2 and scaleToFit later brings 2000x1500 to 1000x750.
            while (atLeast(bounds.outWidth / (options.inSampleSize * 2), bounds.outHeight / (options.inSampleSize * 2),
                    limitWidth, limitHeight)) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = openSource()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Rotating before scaling makes the limits apply to the upright width and height.
            bitmap = rotate(bitmap, orientation());
            return scaleToFit(bitmap, limitWidth, limitHeight);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            Logger.error(TAG, "loadPicture failed", e);
            return null;
        }
    }

    /**
     * The tighter of two limits, where 0 or less means none: smaller(0, 800) is 800, smaller(2000,
     * 800) is 800 and smaller(0, 0) is 0.
     */
    private static int smaller(int a, int b) {
        if (a <= 0) {
            return b;
        }
        if (b <= 0) {
            return a;
        }
        return Math.min(a, b);
    }

    /**
     * Whether width x height is still at least as large as the limits (0 = no limit on that side),
     * so that decoding at this smaller size loses nothing.
     */
    private static boolean atLeast(int width, int height, int limitWidth, int limitHeight) {
        // With no limit at all, or a side halved down to 0, halving stops.
        if (width <= 0 || height <= 0 || (limitWidth <= 0 && limitHeight <= 0)) {
            return false;
        }
        return (limitWidth <= 0 || width >= limitWidth) && (limitHeight <= 0 || height >= limitHeight);
    }

    /** Scales down (never up) so that the bitmap fits in limitWidth x limitHeight. */
    private static Bitmap scaleToFit(Bitmap bitmap, int limitWidth, int limitHeight) {
        // Starting at 1 means the bitmap is never enlarged. Example: 2000x1500 into 1000x0 gives
        // scale 0.5 and 1000x750.
        float scale = 1f;
        if (limitWidth > 0) {
            scale = Math.min(scale, (float) limitWidth / bitmap.getWidth());
        }
        if (limitHeight > 0) {
            scale = Math.min(scale, (float) limitHeight / bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap;
        }
        // max(1, ...) keeps a very thin picture from rounding to zero pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The input is recycled only when a new bitmap was made, so the bitmap returned is never a
        // recycled one.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The picture's rotation in degrees: the camera file's EXIF, or the album's orientation column. */
    private int orientation() {
        try {
            // EXIF comes only from the camera file; any tag other than the three rotations,
            // mirrored ones included, gives 0.
            if (!fromAlbum) {
                int exif = new ExifInterface(captureFile).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (exif) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
            // Album pictures use MediaStore's orientation column; a missing row or cursor leaves
            // 0.
            try (Cursor cursor = getContentResolver().query(sourceUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Any read error means no rotation rather than a failed load.
            Logger.warn(TAG, "orientation unknown: " + e);
        }
        return 0;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Multiples of 360, 0 included, return the same bitmap without a copy.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private void showPicture() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(picture);
        buttonBar.setVisibility(View.VISIBLE);
        // The overlay appears only for cropping; preview alone shows the picture with the buttons.
        overlay.setVisibility(crop ? View.VISIBLE : View.GONE);
        if (!crop) {
            return;
        }
        // A static call, so the ratio lock is set on the overlay class rather than on this
        // instance.
        CropOverlayView.setFixedAspectRatio(aspectX > 0 && aspectY > 0);
        // Posted so it runs after layout, when imageView has a size; initCropWindow still returns
        // early if the width is 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                initCropWindow();
            }
        });
    }

    /** The first crop window: the largest one of the aspect ratio, or 80% of the picture. */
    private void initCropWindow() {
        if (picture == null || imageView.getWidth() == 0) {
            return;
        }
        // Every crop rectangle from here on is in these view coordinates, not bitmap pixels.
        imageRect = CropGeometry.getImageRectInView(picture, imageView, ImageView.ScaleType.FIT_CENTER);
        int width = imageRect.width();
        int height = imageRect.height();
        if (aspectX > 0 && aspectY > 0) {
            // Compares the ratios by cross-multiplying. Example: an image drawn 1000x600 with
            // ratio 1:1 gives 1000 > 600, so the width becomes 600 and the window is 600x600.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        } else {
            width = width * 8 / 10;
            height = height * 8 / 10;
        }
        // Centred on the picture.
        int left = imageRect.centerX() - width / 2;
        int top = imageRect.centerY() - height / 2;
        overlay.setCropWindow(new Rect(left, top, left + width, top + height));
    }

    private boolean onCropTouch(MotionEvent event) {
        if (imageRect == null) {
            return false;
        }
        Rect window = overlay.getCropWindow();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A null handle means the touch hit nothing, and returning false leaves the
                // gesture unconsumed.
                touchHandle = CropGeometry.getTouchHandle(x, y, window.left, window.top, window.right, window.bottom,
                        TOUCH_DP * getResources().getDisplayMetrics().density);
                touchOffset = CropGeometry.getHandleOffset(touchHandle, x, y, window.left, window.top,
                        window.right, window.bottom);
                return touchHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (touchHandle == null) {
                    return false;
                }
                // Adding the stored offset keeps the edge from jumping to the finger on the first
                // move.
                Rect moved = moveWindow(window, touchHandle, Math.round(x + touchOffset.first),
                        Math.round(y + touchOffset.second));
                // A rejected move leaves the window unchanged, but the gesture stays consumed.
                if (moved != null) {
                    overlay.setCropWindow(moved);
                }
                return true;
            // Up, cancel and any other action end the drag.
            default:
                touchHandle = null;
                touchOffset = null;
                return true;
        }
    }

    /**
     * The window with the handle dragged to (tx, ty); null when that would leave the picture,
     * make the window too small or (with a fixed ratio) can not keep the ratio.
     */
    private Rect moveWindow(Rect window, CropHandle handle, int tx, int ty) {
        Rect r = new Rect(window);
        if (handle == CropHandle.CENTER) {
            // Centre drags move the window without resizing it; dx and dy are clamped so each side
            // stays inside imageRect. Example: a window left at 10 with imageRect left at 0 allows
            // dx down to -10.
            int dx = tx - window.centerX();
            int dy = ty - window.centerY();
            dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
            dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
            r.offset(dx, dy);
            return r;
        }
        boolean fixed = aspectX > 0 && aspectY > 0;
        switch (handle) {
            case LEFT:
                r.left = tx;
                break;
            case RIGHT:
                r.right = tx;
                break;
            case TOP:
                r.top = ty;
                break;
            case BOTTOM:
                r.bottom = ty;
                break;
            case TOP_LEFT:
                r.left = tx;
                r.top = ty;
                break;
            case TOP_RIGHT:
                r.right = tx;
                r.top = ty;
                break;
            case BOTTOM_LEFT:
                r.left = tx;
                r.bottom = ty;
                break;
            default:
                r.right = tx;
                r.bottom = ty;
                break;
        }
        // With a fixed ratio, an edge drag resizes the other axis around the old centre. A corner
        // drag lets the width decide the height and moves only the dragged corner's top or bottom.
        if (fixed) {
            boolean horizontal = handle == CropHandle.LEFT || handle == CropHandle.RIGHT;
            boolean vertical = handle == CropHandle.TOP || handle == CropHandle.BOTTOM;
            // Example: ratio 4:3 and a new width of 400 give a height of 300, centred on the old
            // window.
            if (horizontal) {
                // The height follows the width, centred on the old window.
                int height = r.width() * aspectY / aspectX;
                r.top = window.centerY() - height / 2;
                r.bottom = r.top + height;
            } else if (vertical) {
                int width = r.height() * aspectX / aspectY;
                r.left = window.centerX() - width / 2;
                r.right = r.left + width;
            } else {
                // Corners: the width leads, the opposite corner stays.
                int height = r.width() * aspectY / aspectX;
                // For a top corner the bottom stays fixed and the top moves; for a bottom corner
                // the reverse.
                if (handle == CropHandle.TOP_LEFT || handle == CropHandle.TOP_RIGHT) {
                    r.top = r.bottom - height;
                } else {
                    r.bottom = r.top + height;
                }
            }
        }
        // Example: at density 2 the smallest side is 96 pixels.
        int min = Math.round(MIN_WINDOW_DP * getResources().getDisplayMetrics().density);
        if (r.width() < min || r.height() < min || !imageRect.contains(r)) {
            // A fixed-ratio window that leaves the picture or gets too small is rejected whole,
            // since trimming one side would break the ratio; a free window is trimmed instead.
            return fixed ? null : clampFree(r, min);
        }
        return r;
    }

    /** A free window kept inside the picture and no smaller than min; null when it can not be. */
    private Rect clampFree(Rect r, int min) {
        // Each side is pulled in to imageRect; if a side then falls under min, null keeps the old
        // window.
        r.left = Math.max(r.left, imageRect.left);
        r.top = Math.max(r.top, imageRect.top);
        r.right = Math.min(r.right, imageRect.right);
        r.bottom = Math.min(r.bottom, imageRect.bottom);
        return r.width() < min || r.height() < min ? null : r;
    }

    private void confirm() {
        if (picture == null) {
            cancel();
            return;
        }
        Bitmap result = picture;
        // imageRect stays null if the crop window never initialised; then the whole picture is
        // written.
        if (crop && imageRect != null && imageRect.width() > 0) {
            Rect window = overlay.getCropWindow();
            // One scale serves both axes because FIT_CENTER scales width and height alike.
            // Example: a bitmap 2000 wide drawn 500 wide gives scale 4, so a window edge 50 view
            // pixels from imageRect.left maps to pixel 200.
            float scale = (float) picture.getWidth() / imageRect.width();
            int left = clamp(Math.round((window.left - imageRect.left) * scale), 0, picture.getWidth() - 1);
            int top = clamp(Math.round((window.top - imageRect.top) * scale), 0, picture.getHeight() - 1);
            // Clamping right to at least left+1, and bottom to at least top+1, keeps the cut at
            // least one pixel in each direction.
            int right = clamp(Math.round((window.right - imageRect.left) * scale), left + 1, picture.getWidth());
            int bottom = clamp(Math.round((window.bottom - imageRect.top) * scale), top + 1, picture.getHeight());
            result = Bitmap.createBitmap(picture, left, top, right - left, bottom - top);
        }
        writeAndReturn(result);
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    /** Writes the picture (no larger than the output size) and returns its path. */
    private void writeAndReturn(Bitmap bitmap) {
        // The output limit is applied here, after cropping; 0 on a side leaves that side
        // unlimited.
        Bitmap out = scaleToFit(bitmap, outputWidth, outputHeight);
        File file = new File(folder(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // compress returning false is routed to the same failure path as a stream error.
            if (!out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
                throw new IOException("compress returned false");
            }
        } catch (IOException e) {
            // On this path the camera file is not deleted and the screen ends cancelled.
            Logger.error(TAG, "writeAndReturn, write failed: " + file.getAbsolutePath(), e);
            Toast.makeText(this, R.string.camera_load_failed, Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        // The temporary file is removed only after the output has been written.
        deleteCapture();
        Logger.info(TAG, "writeAndReturn, " + out.getWidth() + "x" + out.getHeight() + " -> " + file.getAbsolutePath());
        Intent result = new Intent();
        // The caller reads the path under EXTRA_OUTPUT_PATH; the file sits in the app cache
        // folder.
        result.putExtra(CameraLauncher.EXTRA_OUTPUT_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    /** The camera's file is only a step on the way: it goes once the output is written. */
    private void deleteCapture() {
        // An album source is not this screen's file, so only the camera path is deleted.
        if (!fromAlbum && captureFile != null) {
            new File(captureFile).delete();
        }
    }

    private void cancel() {
        // Cancelling carries no data intent.
        setResult(RESULT_CANCELED);
        finish();
    }
}
