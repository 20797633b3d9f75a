/*
 * Decodes a whiteboard info packet. After the parent's fields it reads a base download URL, a
 * frame id, a user id, a millisecond value, flag bits and a trailing sequence id. Getters, setters
 * and toString then expose these values.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class WhiteboardInfoPacket extends SessionRequestPacket {

	/**
	 * Type code for this packet, taken from WhiteboardUri.
	 */
	public static final int URI = WhiteboardUri.kPacketWhiteboardInfo;

	private String baseDownloadUrl;
	private String frameId;
	private long userId;
	private long msec;

	public int flag_bit;

	/**
	 * The parent's fields are consumed first, and this order must match the sender's layout. The
	 * user id comes from popUInt and is stored in a long. The last 64-bit value goes to setSeqId
	 * rather than to a field of this class.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		baseDownloadUrl = popString();
		frameId = popString();
		userId = popUInt();
		msec = popInt64();
		flag_bit = popInt();
		setSeqId(popInt64());
	}

	public String getFrameId() {
		return frameId;
	}

	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getMsec() {
		return msec;
	}

	public void setMsec(long msec) {
		this.msec = msec;
	}

	@Override
	public String toString() {
		return "WhiteboardInfoPacket{" +
				"baseDownloadUrl='" + baseDownloadUrl +
				", frameId=" + frameId +
				", userId=" + userId +
				", msec=" + msec +
				",flag_bit=" + flag_bit +
				"}" + super.toString();
	}
}
