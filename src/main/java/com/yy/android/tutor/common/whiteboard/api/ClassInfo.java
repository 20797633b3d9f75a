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

    /**
     * The class runs: bit 1 (begun) is set and bit 2 (no valid state) is clear.
     */
    public static boolean isStarted(int flags) {
        return (flags & 0x06) == 0x02;
    }

    /**
     * The class can be begun: a valid state (bit 2 clear) with neither bit 0 nor bit 1 set.
     */
    public static boolean isStartable(int flags) {
        return (flags & 0x07) == 0;
    }

    @Override
    public String toString() {
        return "ClassInfo{flagBit=" + flagBit + ", early=" + early + ", duration=" + duration
                + ", leftDuration=" + leftDuration + ", valid=" + valid + ", flags=" + flags
                + ", enabled=" + enabled + ", mode=" + mode + ", currentPage=" + currentPage
                + ", pageCount=" + pageCount + '}';
    }
}
