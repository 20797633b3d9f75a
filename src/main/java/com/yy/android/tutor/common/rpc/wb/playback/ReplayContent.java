/*
 * An immutable replay entry holding a time offset, an optional image url, and two flags for tags
 * and teacher marks.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

/**
 * 一次回放内容
 */

public class ReplayContent {

    /**
     * 播放时间距离开始时间的毫秒数
     */
    public final long time;


    /**
     * 教具图片地址，Audio没有图片地址
     */
    public final String url;

    public final boolean isTag;

    public final boolean isTeacherMark;


    /**
     * Assigns the arguments as given with no checks, so url may be null.
     */
    public ReplayContent(String url, long time, boolean isTag, boolean isTeacherMark) {
        this.url = url;
        this.time = time;
        this.isTag = isTag;
        this.isTeacherMark = isTeacherMark;
    }

    @Override
    public String toString() {
        return "ReplayCaontent{" +
                ", time=" + time +
                ", url=" + url +
                ", isTag=" + isTag +
                ", isTeacherMark=" + isTeacherMark +
                '}';
    }
}
