/*
 * Decodes the undo reply: the frame id the undo applied to, then the sequence id. Its URI is a
 * literal number rather than a WhiteboardUri constant.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

public class UndoRespPacket extends SessionResponsePacket {

	public static final int URI = 479320;

	private String frameId;

	public String getFrameId() {
		return frameId;
	}

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		frameId = popString();
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "SyncTimeRespPacket{" +
				"frameId=" + frameId +
				"}" + super.toString();
	}
}
