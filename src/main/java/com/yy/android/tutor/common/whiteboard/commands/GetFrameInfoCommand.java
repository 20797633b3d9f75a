/*
 * Request for the info of the frame named by frameId. onExecute does no local work and returns 1,
 * and GetFrameInfoResult pairs the reply with it by comparing frame ids.
 */
package com.yy.android.tutor.common.whiteboard.commands;

public class GetFrameInfoCommand extends WhiteboardAware {

	private final String frameId;

	public GetFrameInfoCommand(String frameId) {
		this.frameId = frameId;
	}

	@Override
	protected int onExecute() {
		return 1;
	}

	public final String getFrameId() {
		return frameId;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	@Override
	public String toString() {
		return "GetFrameInfoCommand{" + "frameId=" + frameId + '}' + super.toString();
	}
}
