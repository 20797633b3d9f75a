// Stand-in for a class of the maker's media engine (com.media.callback of the YY media SDK), which
// no registry serves. Only what MediaVideoImp calls.
package com.media.callback;

import android.content.Context;

/** Watches the network type for the engine; it never asks for the disguised transport. */
public class NetworkTypeHelper {
    public static void setMediaVideo(MediaVideoImp media) {
    }

    public static boolean shouldUseDisguise() {
        return false;
    }

    public static boolean shouldForceDisguise() {
        return false;
    }

    public void init(Context context) {
    }
}
