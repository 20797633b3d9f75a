/*
 * Hands out sequence ids from two independent counters that start at 0, so each first call returns
 * 1; incrementAndGet gives concurrent callers distinct values.
 */
package com.edu.base.whiteboard.commands;

import java.util.concurrent.atomic.AtomicLong;

/*
    命令Seq
 */

public final class CommandSeq {

    private static final AtomicLong whiteboardSeq = new AtomicLong(0);
    private static final AtomicLong channelSeq = new AtomicLong(0);

    private CommandSeq() {
    }

    public static long getChannelNextSeq() {
        return channelSeq.incrementAndGet();
    }

    public static long getWhiteboardNextSeq() {
        return whiteboardSeq.incrementAndGet();
    }
}
