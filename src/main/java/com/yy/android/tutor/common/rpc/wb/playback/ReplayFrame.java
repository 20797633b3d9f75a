/*
 * A frame on the timeline that pairs a page number and url with a time.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

/**
 * 时间轴上的帧
 */

public class ReplayFrame {

    public final long time;

    public final Page page;

    public ReplayFrame(Page page, long time) {
        this.page = page;
        this.time = time;
    }

    /**
     * Returns true once the given time has reached this frame; for a frame at 500, it is true for
     * 500 and 700 and false for 499.
     */
    public boolean isGreater(long time) {
        return time >= this.time;
    }


    @Override
    public String toString() {
        // Reads page.page and page.url, so page must not be null here.
        return "ReplayFrame{" + "page=" + page.page + ", url=" + page.url + ", time=" + time + '}';
    }


    public static class Page {

        public final int page;

        public final String url;

        public Page(int page, String url) {
            this.page = page;
            this.url = url;
        }
    }
}
