package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Probes the link to the whiteboard server; the reply echoes the payload.
 */
public class DetectNetReq extends WhiteboardAware {

	private final int payload;

	public DetectNetReq(int payload) {
		this.payload = payload;
	}

	public int getPayload() {
		return payload;
	}

	@Override
	public boolean needSession() {
		return false;
	}

	@Override
	public String toString() {
		return "DetectNetReq{payload=" + payload + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
