/*
 * Holds class timing fields and decodes a status bit field through static helpers that take the
 * flag as an argument, so they work on any int and not only on flagBit.
 */
package com.edu.base.whiteboard.wbdatas;

public class WClassInfo {
    public static final int FLAG_INVALID = 0x04;
    public int timestamp;
    public int duration;
    public int leftDuration;
    public int early;
    public int flagBit;
    public String reserve;
    public boolean valid;

    public WClassInfo() {
        valid = false;
        flagBit = FLAG_INVALID;
    }

    public static boolean isStart(final int flag) {
        // True only when bits 0 to 2 are all clear, so the default FLAG_INVALID (0x04) fails and
        // 0x20 passes.
        if ((flag & 0x07) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStop(final int flag) {
        // Looks only at bits 1 and 2, so 0x02 and 0x03 count as stopped and 0x06 does not.
        if ((flag & 0x06) == 0x02) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStudentIn(final int flag) {
        return (flag >> 5 & 0x01) == 1;
    }

    public static boolean isTeacherIn(final int flag) {
        return (flag >> 6 & 0x01) == 1;
    }

    public static boolean isEnoughLesson(final int flag) {
        return (flag >> 7 & 0x01) == 1;
    }

    public boolean isEarly() {
        return early == 1;
    }

    public boolean isDelay() {
        return early == 2;
    }

    public void setFlagInvalid() {
        // The mask 0x0b clears bits 0, 1 and 3 and FLAG_INVALID sets bit 2, so 0x07 becomes 0x04.
        flagBit = (flagBit & ~0x0b) | FLAG_INVALID;
    }
}
