package com.yy.android.tutor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.android.tutor.student.R;

/**
 * Shows pictures (mostly avatars) in image views with Glide. A view gets two tags: the kind of
 * picture asked for ({@code R.id.imageTypeKey}: IMAGE_TYPE_LOCAL for the placeholder when there is
 * no URL, IMAGE_TYPE_REMOTE for a URL) and, once it is shown, the kind shown
 * ({@code R.id.imageLoadedKey}), so that views can skip loading the same kind again.
 */
public final class ImageLoader {

    private static final String TAG = "TApp:ImageLoader";

    public static final String IMAGE_TYPE_DEFAULT = "image_default";
    public static final String IMAGE_TYPE_LOCAL = "image_local";
    public static final String IMAGE_TYPE_REMOTE = "image_remote";

    public static final String ROLE_DEFAULT = "role_default";
    public static final String ROLE_TEACHER = "role_teacher";
    public static final String ROLE_STUDENT = "role_student";

    private ImageLoader() {
    }

    /** Shows the picture at {@code url} (placeholder while loading and on failure), no fade. */
    public static void display(Context context, String url, ImageView view, int placeholder) {
        show(context, url, false, view, placeholder, false);
    }

    public static void display(Context context, String url, boolean centerCrop, ImageView view,
                               int placeholder) {
        show(context, url, centerCrop, view, placeholder, false);
    }

    /** Shows a picture from a URL or a local path, fading it in. */
    public static void load(Context context, String url, ImageView view) {
        show(context, url, false, view, 0, true);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        show(context, url, false, view, placeholder, true);
    }

    public static void load(Context context, String url, boolean centerCrop, ImageView view,
                            int placeholder, boolean animate) {
        show(context, url, centerCrop, view, placeholder, animate);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        show(context, url, false, view, placeholder, true);
    }

    public static void loadImage(Context context, String url, boolean centerCrop, ImageView view,
                                 int placeholder) {
        show(context, url, centerCrop, view, placeholder, true);
    }

    public static void loadImage(Context context, String url, boolean centerCrop, ImageView view,
                                 int placeholder, boolean animate) {
        show(context, url, centerCrop, view, placeholder, animate);
    }

    public static void loadAvatar(Context context, String url, boolean centerCrop, ImageView view,
                                  int placeholder, boolean animate) {
        show(context, url, centerCrop, view, placeholder, animate);
    }

    /** The drawable resource {@code resId} with corners rounded by {@code radiusPx}. */
    public static Drawable createDrawable(Context context, int resId, float radiusPx) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // Not a bitmap (a shape or a color): used as it is.
            return context.getResources().getDrawable(resId);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    public static Drawable getDrawable(Context context, int resId, float radiusPx) {
        return createDrawable(context, resId, radiusPx);
    }

    /**
     * Without a URL the placeholder is shown at once (LOCAL); with one Glide loads it (REMOTE),
     * showing the placeholder meanwhile and when it fails.
     */
    private static void show(Context context, final String url, boolean centerCrop,
                             final ImageView view, int placeholder, boolean animate) {
        view.setTag(R.id.imageLoadedKey, null);
        if (TextUtils.isEmpty(url)) {
            view.setTag(R.id.imageTypeKey, IMAGE_TYPE_LOCAL);
            Glide.clear(view);
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            } else {
                view.setImageDrawable(null);
            }
            view.setTag(R.id.imageLoadedKey, IMAGE_TYPE_LOCAL);
            return;
        }
        view.setTag(R.id.imageTypeKey, IMAGE_TYPE_REMOTE);
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        if (centerCrop) {
            request = request.centerCrop();
        }
        request = animate ? request.crossFade() : request.dontAnimate();
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                       boolean isFirstResource) {
                Logger.warn(TAG, "load failed, url: " + model, e);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                           Target<GlideDrawable> target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                view.setTag(R.id.imageLoadedKey, IMAGE_TYPE_REMOTE);
                return false;
            }
        }).into(view);
    }
}
