package com.yy.android.tutor.common.whiteboard.commands;

/**
 * An outgoing session command carrying three times: the current server time and the estimated
 * begin and end of the lesson.
 */
public abstract class TimedCommand extends WhiteboardAware {

	public final long serverTime;
	public final long estimatedBeginTime;
	public final long estimatedEndTime;

	protected TimedCommand(long serverTime, long estimatedBegin, long estimatedEnd) {
		this.serverTime = serverTime;
		this.estimatedBeginTime = estimatedBegin;
		this.estimatedEndTime = estimatedEnd;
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
