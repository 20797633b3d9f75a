package com.yy.android.tutor.common.whiteboard.api;

/**
 * State of the class as the whiteboard server reports it: the flag bits and times of the class
 * info broadcast, and the whiteboard mode and pages the class screen keeps.
 */
public class ClassInfo {
    /** 标志位 */
    public int flagBit;
    /** 提前开教室时间 */
    public int early;
    /** 课堂时长 */
    public int duration;
    /** 剩余时长 */
    public int leftDuration;
    public int timestamp;
    public String reserve;
    /** True once filled from a broadcast. */
    public boolean valid;

    public int flags;
    public boolean enabled;
    public int mode;
    public int currentPage;
    public int pageCount;
    public int sessionType;
    public String extra;

    @Override
    public String toString() {
        return "ClassInfo{flagBit=" + flagBit + ", early=" + early + ", duration=" + duration
                + ", leftDuration=" + leftDuration + ", valid=" + valid + ", flags=" + flags
                + ", enabled=" + enabled + ", mode=" + mode + ", currentPage=" + currentPage
                + ", pageCount=" + pageCount + '}';
    }
}
