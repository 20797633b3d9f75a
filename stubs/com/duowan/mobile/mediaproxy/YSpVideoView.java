// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves.
// RTC media is a plain stand-in: only what mediaproxy.TexVideoPreview and MediaVideoImp use.
package com.duowan.mobile.mediaproxy;

/** A video view of the engine: its kind and its orientation kinds. */
public interface YSpVideoView {
    /** Whether a picture is turned to fit its view: never, when it is crosswise to it, always. */
    enum OrientationType {
        Normal, Auto, Force
    }

    /** A GL view (drawing a RenderFrameBuffer) or a surface view. */
    enum ViewType {
        GLView, SFView
    }

    ViewType getViewType();
}
