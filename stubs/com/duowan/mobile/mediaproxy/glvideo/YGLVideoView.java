// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.mediaproxy.glvideo;

import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YSpVideoView;

/** The engine's GL video view, drawing the frames of its RenderFrameBuffer. */
public class YGLVideoView implements YSpVideoView {
    private final RenderFrameBuffer mBuffer;

    public YGLVideoView(RenderFrameBuffer buffer) {
        mBuffer = buffer;
    }

    public RenderFrameBuffer getRenderFrameBuffer() {
        return mBuffer;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.GLView;
    }
}
