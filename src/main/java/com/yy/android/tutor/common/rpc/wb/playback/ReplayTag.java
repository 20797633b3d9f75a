/*
 * An immutable timeline tag holding its text, time, image url and a mark flag.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

public class ReplayTag {

    public final String tagText;

    public final long time;

    /**
     * 是否是老师上课的时候留的pin
     */
    public final boolean needMark;

    public final String url;


    /**
     * The url comes first in the arguments but last in toString; no argument is checked.
     */
    public ReplayTag(String url, String tagText, long time, boolean needMark) {
        this.url = url;
        this.tagText = tagText;
        this.time = time;
        this.needMark = needMark;
    }


    @Override
    public String toString() {
        return "ReplayTag{" + "tagText='" + tagText + '\'' + ", time=" + time + ", needMark="
                + needMark + ", url=" + url + '}';
    }
}
