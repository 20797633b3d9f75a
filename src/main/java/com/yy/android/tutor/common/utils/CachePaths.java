package com.yy.android.tutor.common.utils;

import com.yy.android.tutor.common.SharedObjects;

import java.io.File;

/**
 * Folders of the app's cache that other parts share (the web views' application cache).
 */
public final class CachePaths {

    /** The web views' application cache, under the app's cache dir. */
    public static final String appCachePath =
            new File(SharedObjects.INSTANCE.getApplication().getCacheDir(), "webcache").getAbsolutePath();

    private CachePaths() {
    }
}
