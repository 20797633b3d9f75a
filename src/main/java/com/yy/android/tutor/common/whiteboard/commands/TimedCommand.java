package com.yy.android.tutor.common.whiteboard.commands;

/**
 * An outgoing session command carrying three times: the current server time and the estimated
 * begin and end of the lesson. The session codecs send them as owner uid, width and height.
 */
public abstract class TimedCommand extends WhiteboardAware {

	public final long ownerUid;
	public final long width;
	public final long height;

	protected TimedCommand(long serverTime, long estimatedBegin, long estimatedEnd) {
		this.ownerUid = serverTime;
		this.width = estimatedBegin;
		this.height = estimatedEnd;
	}

	@Override
	protected int onExecute() {
		return 1;
	}

	@Override
	public boolean needSession() {
		return false;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}
}
