/*
 * Recycles 16 KiB heap ByteBuffers: get hands out a queued buffer when one exists and allocates a
 * new one otherwise, and putBack returns a buffer to a queue capped at 32 entries. Both methods
 * are synchronized on the single enum instance, which keeps the counters consistent and makes the
 * size check in putBack and the later offer act as one step.
 */
package com.edu.base.whiteboard.yyproto;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 收发YY服务器数据时BufferPool，目的是防止频繁创建ByteBuffer
 */
public enum ByteBufferPool {
    INSTANCE;

    private static final int MAX_POOL_SIZE = 32;
    private static final String TAG = "ByteBufferPool";

    private final Queue<ByteBuffer> mPool = new ArrayBlockingQueue<>(MAX_POOL_SIZE);
    private long mGetTimes = 0;
    private long mGetFromPoolTimes = 0;
    private long mAllocateTimes = 0;

    private void logStatistics() {
        // Logs only on every 1000th get, and because mGetTimes is incremented before this call it
        // is never zero here; after 1000 gets with 900 hits, it reports 90.00%.
        if (mGetTimes % 1000 == 0) {
            Log.d(
                    TAG, String.format("Total get times: %d, get from pool rate: %.4g%%, allocate new buffer times: %d",
                            mGetTimes, ((float) mGetFromPoolTimes / mGetTimes) * 100, mAllocateTimes));
        }
    }

    public synchronized ByteBuffer get() {
        mGetTimes++;
        if (mPool.isEmpty()) {
            mAllocateTimes++;
            logStatistics();
            return ByteBuffer.allocate(16 * 1024);
        }
        ByteBuffer buffer = mPool.poll();
        // The position goes back to 0 and the limit to the capacity, and the bytes from the
        // previous use stay in the buffer.
        buffer.clear();
        mGetFromPoolTimes++;
        logStatistics();
        return buffer;
    }

    public synchronized boolean putBack(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            Log.e(TAG, "putBack, byteBuffer is null, will not put back.");
            return false;
        }

        if (byteBuffer instanceof MappedByteBuffer) {
            Log.e(TAG, "putBack, byteBuffer is a MappedByteBuffer, will not put back.");
            return false;
        }

        if (mPool.size() >= MAX_POOL_SIZE) {
            Log.e(TAG, "putBack, pool size exceed MAX_POOL_SIZE, will not put back.");
            return false;
        }

        // Accepts capacities from 16384 to 32767 bytes, so every buffer created by get qualifies.
        if (byteBuffer.capacity() >= (16 * 1024) && byteBuffer.capacity() < (32 * 1024)) {
            return mPool.offer(byteBuffer);
        }

        Log.e(TAG, "putBack, byteBuffer too small or too large, will not put back.");
        return false;
    }
}
