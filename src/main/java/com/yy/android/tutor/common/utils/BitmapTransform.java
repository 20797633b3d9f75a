/*
 * Scales a Glide-loaded picture down to fit the requested size, keeping its ratio and never
 * enlarging it, and rounds its corners when a dp radius is given. Glide calls transform for each
 * load and keys cached results by getId, which holds the image key and radius.
 */
package com.yy.android.tutor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A Glide transformation for slide pictures: scales the picture to fit inside the target size
 * (keeping its ratio, never enlarging it) and, with a corner radius (dp), rounds its corners. The
 * image key goes into the id, so Glide caches the result per picture and radius.
 */
public class BitmapTransform extends BitmapTransformation {

    private final String imageKey;
    private final float radiusPx;
    private final int radiusDp;

    public BitmapTransform(String imageKey, Context context) {
        this(imageKey, context, 0);
    }

    public BitmapTransform(String imageKey, Context context, int radiusDp) {
        super(context);
        this.imageKey = imageKey;
        this.radiusDp = radiusDp;
        // The radius is turned from dp to pixels once, e.g. 4 dp at density 2 gives 8 px.
        this.radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        float scale = 1f;
        if (outWidth > 0 && outHeight > 0) {
            // For example, 800x600 into 400x400 gives min(1, 0.5, 0.667) = 0.5, so 400x300;
            // non-positive out sizes keep scale 1.
            scale = Math.min(1f, Math.min((float) outWidth / width, (float) outHeight / height));
        }
        // Nothing to scale or round, so the source itself is handed back.
        if (scale == 1f && radiusPx <= 0f) {
            return toTransform;
        }
        // At least one pixel is kept, so a tiny scale never asks for a zero-sized bitmap.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // Rounded corners need an alpha channel to be transparent.
        if (radiusPx > 0f) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap result = pool.get(targetWidth, targetHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (radiusPx > 0f) {
            // A bitmap reused from the pool may hold old pixels, which would show in the cut
            // corners.
            result.eraseColor(Color.TRANSPARENT);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // The round rect is drawn in target size, so the shader maps the source onto it at the
            // same scale.
            matrix.setScale((float) targetWidth / width, (float) targetHeight / height);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRoundRect(new RectF(0, 0, targetWidth, targetHeight), radiusPx, radiusPx, paint);
        } else {
            canvas.scale((float) targetWidth / width, (float) targetHeight / height);
            canvas.drawBitmap(toTransform, 0, 0, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "BitmapTransform:" + imageKey + ":" + radiusDp;
    }
}
