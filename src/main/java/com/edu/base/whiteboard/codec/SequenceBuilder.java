/*
 * Atomic counter: each valueOf call returns the next int, starting from 1, including under
 * concurrent calls.
 */
package com.edu.base.whiteboard.codec;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceBuilder {

    private AtomicInteger mSequence = new AtomicInteger(0);

    public int valueOf() {
        return mSequence.incrementAndGet();
    }
}
