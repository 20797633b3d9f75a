package com.yy.android.tutor.common.glide;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.c.d;

import java.io.InputStream;

/**
 * Add custom network loader for Glide.
 */
public class OkHttpGlideModule implements com.bumptech.glide.d.a_2 {

    /**
     * Left empty: this module contributes only through the registry callback below.
     */
    @Override
    public final void a(Context context, f_2 builder) {
    }

    @Override
    public final void a(Context context, e_2 registry) {
        // Every d model is mapped to an InputStream produced by GlideStreamLoader, through its
        // factory.
        registry.a(d.class, InputStream.class, new GlideStreamLoader.StreamLoaderFactory());
    }
}
