// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp and ChannelSession call.
package com.duowan.mobile.mediaproxy;

/** The engine's surface video view: a native view context, none here. */
public class YVideoView implements YSpVideoView {
    public static int LoadTest() {
        return 0;
    }

    public long getViewContext() {
        return 0;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFView;
    }
}
