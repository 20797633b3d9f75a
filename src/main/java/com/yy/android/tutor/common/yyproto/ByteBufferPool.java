/*
 * Keeps a single shared pool of up to 32 heap ByteBuffers so that message encoding can reuse 16 KB
 * buffers instead of allocating one per message. get and putBack are synchronized on the enum
 * constant, so the queue and the counters change under one lock. Every thousandth get logs how
 * often the pool was hit.
 */
package com.yy.android.tutor.common.yyproto;

import com.yy.android.tutor.common.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public enum ByteBufferPool {
	INSTANCE;

	private static final int MAX_POOL_SIZE = 32;

	private static final String TAG = "ByteBufferPool";

	private final Queue<ByteBuffer> mPool = new ArrayBlockingQueue<ByteBuffer>(
			MAX_POOL_SIZE);

	// ///////////////// 统计相关 ////////////////
	private long mGetTimes = 0; // 获得ByteBuffer的次数
	private long mGetFromPoolTimes = 0; // 从pool中获得ByteBuffer的次数
	private long mAllocateTimes = 0; // 新建ByteBuffer的次数

	private void logStatics() {
		// Called only after mGetTimes is incremented, so the first log comes on the 1000th get and
		// the division never sees zero.
		if (mGetTimes % 1000 == 0) {
			float fromPoolRate = 100.f * ((float) mGetFromPoolTimes / mGetTimes);
			Logger.info(
					TAG,
					String.format(
							"Total get times: %d, get from pool rate: %.4g%%, allocate new buffer times: %d",
							mGetTimes, fromPoolRate, mAllocateTimes));
		}
	}

	public final synchronized ByteBuffer get() {
		mGetTimes += 1;
		// An empty pool falls back to a new 16384-byte heap buffer, which joins the pool only if
		// it is later passed to putBack.
		if (mPool.isEmpty()) {
			mAllocateTimes += 1;
			logStatics();
			return ByteBuffer.allocate(16 * 1024);
		}

		ByteBuffer buf = mPool.poll();
		// clear resets the position and limit so a reused buffer starts empty, but the old bytes
		// are not zeroed.
		buf.clear();
		mGetFromPoolTimes += 1;
		logStatics();
		return buf;
	}

	public final synchronized boolean putBack(ByteBuffer byteBuffer) {
		if (byteBuffer == null) {
			Logger.warn(TAG, "putBack, byteBuffer is null, will not put back.");
			return false;
		}
		
		if (byteBuffer instanceof MappedByteBuffer) {
			Logger.warn(TAG, "putBack, byteBuffer is a MappedByteBuffer, will not put back.");
			return false;
		}

		if (mPool.size() >= MAX_POOL_SIZE) {
			Logger.warn(TAG, "putBack, pool size exceed MAX_POOL_SIZE, will not put back.");
			return false;
		}
		
		// Only capacities from 16384 up to 32767 are kept, so small wrapped arrays and oversized
		// buffers are dropped, and every pooled buffer holds at least what get allocates.
		if (byteBuffer.capacity() < 16 * 1024 || byteBuffer.capacity() >= 32 * 1024) {
			Logger.warn(TAG, "putBack, byteBuffer too small or too large, will not put back.");
			return false;
		}
		
		return mPool.offer(byteBuffer);
	}
}
