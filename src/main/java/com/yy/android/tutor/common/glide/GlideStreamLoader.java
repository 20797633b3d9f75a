package com.yy.android.tutor.common.glide;

import android.content.Context;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.d;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

public final class GlideStreamLoader implements l {

    @Override
    public final c_2 a(Object model, int width, int height) {
        // The cast assumes that only d models reach this loader, matching the m<d, InputStream>
        // factory. Width and height are not used.
        d url = (d) model;
        return new GlideStreamFetcher(url);
    }

    public static final class StreamLoaderFactory implements m<d, InputStream> {

        @Override
        public final l<d, InputStream> a(Context context, com.bumptech.glide.load.c.c_2 factories) {
            // A new loader is created on each call; it holds no state.
            return new GlideStreamLoader();
        }
    }
}
