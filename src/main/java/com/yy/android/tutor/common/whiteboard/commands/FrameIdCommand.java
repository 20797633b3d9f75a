package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Adds a frame id to a TimedCommand; the id is stored without checks.
 */
public class FrameIdCommand extends TimedCommand {
	private final String frameId;

	public FrameIdCommand(long timeout, String frameId, long lastTimestamp, long currentTimestamp) {
		super(timeout, lastTimestamp, currentTimestamp);
		this.frameId = frameId;
	}

	public final String getFrameId() {
		return frameId;
	}
}
