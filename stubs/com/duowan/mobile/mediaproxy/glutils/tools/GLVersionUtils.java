// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.mediaproxy.glutils.tools;

import android.content.Context;

/** Notes the device's OpenGL ES version for the engine's views; the views are not drawn here. */
public final class GLVersionUtils {
    private GLVersionUtils() {
    }

    public static void holdGLVersion(Context context) {
    }
}
