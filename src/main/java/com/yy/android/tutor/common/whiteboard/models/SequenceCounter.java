/*
 * Hands out ids 1, 2, 3 and so on; the atomic increment keeps concurrent callers from receiving
 * the same value.
 */
package com.yy.android.tutor.common.whiteboard.models;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence id generator.
 */
public final class SequenceCounter {
    private AtomicInteger counter = new AtomicInteger(0);

    public final int nextId() {
        return counter.incrementAndGet();
    }
}
