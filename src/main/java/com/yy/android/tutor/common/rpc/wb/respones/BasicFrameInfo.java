/*
 * One frame entry within a frame list: a frame id and an opaque string, decoded in that order.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class BasicFrameInfo extends Marshallable {

	private String frameId;
	private String opaque;

	public String getFrameId() {
		return frameId;
	}

	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public String getOpaque() {
		return opaque;
	}

	public void setOpaque(String opaque) {
		this.opaque = opaque;
	}

	/**
	 * super.unmarshall(byteBuffer) runs before the two pops, which then read the frame id and the
	 * opaque value in that order.
	 */
	@Override
	public void unmarshall(ByteBuffer byteBuffer) {
		super.unmarshall(byteBuffer);
		frameId = popString();
		opaque = popString();
	}
}
