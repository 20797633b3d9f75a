// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.mediaproxy;

/** The engine's texture video view. */
public class YTXVideoView {
    public static int LoadTest() {
        return 0;
    }
}
