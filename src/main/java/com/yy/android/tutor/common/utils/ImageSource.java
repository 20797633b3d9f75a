package com.yy.android.tutor.common.utils;

import com.yy.android.tutor.student.R;

import java.io.File;

/**
 * Where a slide's picture comes from: a local file, a drawable resource or a URL (checked in that
 * order by the loaders). {@link #EMPTY} is the blank paper, loaded where a slide names no picture.
 */
public final class ImageSource {

    public static final ImageSource EMPTY = new ImageSource(null, R.drawable.blank_paper, null);

    public final File file;
    /** Integer.MIN_VALUE when the source is no resource. */
    public final int resourceId;
    public final String url;

    private ImageSource(File file, int resourceId, String url) {
        this.file = file;
        this.resourceId = resourceId;
        this.url = url;
    }

    public static ImageSource fromFile(File file) {
        return new ImageSource(file, Integer.MIN_VALUE, null);
    }

    public static ImageSource fromResource(int resourceId) {
        return new ImageSource(null, resourceId, null);
    }

    public static ImageSource fromUrl(String url) {
        return new ImageSource(null, Integer.MIN_VALUE, url);
    }

    /** True when it names a file, a resource or a non-empty URL. */
    public boolean isValid() {
        return file != null || resourceId != Integer.MIN_VALUE || (url != null && !url.isEmpty());
    }

    /** A key that tells this picture from others (for caches and transformations). */
    public String getKey() {
        if (file != null) {
            return "file:" + file.getAbsolutePath();
        }
        if (resourceId != Integer.MIN_VALUE) {
            return "res:" + resourceId;
        }
        return "url:" + url;
    }

    @Override
    public String toString() {
        return "ImageSource{" + getKey() + "}";
    }
}
