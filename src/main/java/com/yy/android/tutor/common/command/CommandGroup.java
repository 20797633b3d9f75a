package com.yy.android.tutor.common.command;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A family of commands sharing one sequence counter; the channel commands use
 * {@link #defaultGroup()}.
 */
public final class CommandGroup {
    private static final CommandGroup DEFAULT = new CommandGroup();

    private final AtomicLong seq = new AtomicLong(0);

    public static CommandGroup defaultGroup() {
        return DEFAULT;
    }

    /** The next sequence id of this group, starting at 1. */
    public long nextSeq() {
        return seq.incrementAndGet();
    }
}
