// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves.
// RTC media is a plain stand-in: only what mediaproxy.TexVideoPreview uses.
package com.duowan.mobile;

/** The media engine's constants. */
public final class Constant {
    private Constant() {
    }

    /** How a picture fills its view. */
    public enum ScaleMode {
        FillParent, AspectFit, ClipToBounds
    }
}
