/*
 * Configures Glide's disk cache. applyOptions replaces the default cache with one in the app's
 * internal cache directory, capped at MAX_DISK_CACHE_SIZE bytes. registerComponents registers
 * nothing and only logs the Context's class when one is given.
 */
package com.yy.android.tutor.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.yy.android.tutor.common.utils.Logger;

/**
 * Set the internal disk cache for Glide.
 */
public class DiskCacheGlideModule implements com.bumptech.glide.module.GlideModule {

    private final static String TAG = "DiskCacheGlideModule";

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
     */
    private final static int MAX_DISK_CACHE_SIZE = 500 * 1024 * 1024;//500M

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Set the internal cache to provide to Glide.
        Logger.info(TAG, "applyOptions, set internal disk cache size to: " + MAX_DISK_CACHE_SIZE);
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, MAX_DISK_CACHE_SIZE));
    }

    @Override
    public final void registerComponents(Context context, Glide registry) {
        if (context != null) {
            Logger.info(TAG, "registerComponents, context class: " + context.getClass());
        }
    }
}
