package com.yy.android.tutor.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * Add custom network loader for Glide.
 */
public class OkHttpGlideModule implements com.bumptech.glide.module.GlideModule {

    /**
     * Left empty: this module contributes only through the registry callback below.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public final void registerComponents(Context context, Glide registry) {
        // Every GlideUrl model is mapped to an InputStream produced by GlideStreamLoader, through its
        // factory.
        registry.register(GlideUrl.class, InputStream.class, new GlideStreamLoader.StreamLoaderFactory());
    }
}
