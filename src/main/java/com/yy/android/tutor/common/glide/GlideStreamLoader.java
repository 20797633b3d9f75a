package com.yy.android.tutor.common.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public final class GlideStreamLoader implements ModelLoader {

    @Override
    public final DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The cast assumes that only GlideUrl models reach this loader, matching the
        // ModelLoaderFactory<GlideUrl, InputStream> factory. Width and height are not used.
        return new GlideStreamFetcher((GlideUrl) model);
    }

    public static final class StreamLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public final ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // A new loader is created on each call; it holds no state.
            return new GlideStreamLoader();
        }

        @Override
        public final void teardown() {
        }
    }
}
