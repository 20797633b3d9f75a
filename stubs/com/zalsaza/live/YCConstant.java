// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live;

/** The SDK's constants. */
public final class YCConstant {
    private YCConstant() {
    }

    /** How a video fills its view. */
    public enum ScaleMode {
        FillParent, AspectFit, ClipToBounds
    }
}
