package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Adds the topic to a TimedCommand; it is stored without checks.
 */
public class FrameIdCommand extends TimedCommand {
	private final String topic;

	public FrameIdCommand(long serverTime, String topic, long estimatedBegin, long estimatedEnd) {
		super(serverTime, estimatedBegin, estimatedEnd);
		this.topic = topic;
	}

	public final String getTopic() {
		return topic;
	}
}
