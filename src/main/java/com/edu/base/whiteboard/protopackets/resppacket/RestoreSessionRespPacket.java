/*
 * Decodes the reply to restoring a session. Its body has the same fields in the same order as
 * CreateSessionRespPacket: it is read after the session header and ends with the sequence id.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class RestoreSessionRespPacket extends SessionResponsePacket {
	public static final int URI = 0x78b58;
	private int compereHeartbeatInterval;
	private int flagBit;
	private short uploadThreadNum;
	private int uploadMode;
	private int imageSize;
	private int pptSize;
	private int subchannelId;
	private String baseUploadUrl;
	private String baseDownloadUrl;
	private String[] otherBaseUploadUrl;
	private String[] otherBaseDownloadUrl;
	
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		compereHeartbeatInterval = popInt();
		subchannelId = popInt();
		baseUploadUrl = popString();
		baseDownloadUrl = popString();
		otherBaseUploadUrl = popStringArray(Marshallable.ELenType.E_SHORT, "utf-8");
		otherBaseDownloadUrl = popStringArray(Marshallable.ELenType.E_SHORT, "utf-8");
		uploadThreadNum = popShort();
		// The result of popUByte is cast to int explicitly.
		uploadMode = (int) popUByte();
		flagBit = popInt();
		imageSize = popInt();
		pptSize = popInt();
		setSeqId(popInt64());
	}

	/**
	 * Only the numeric settings are printed, while the subchannel id and URLs are omitted.
	 */
	@Override
	public String toString() {
		return "RestoreSessionRespPacket{" +
				"compereHeartbeatInterval=" + compereHeartbeatInterval +
				",flagBit=" + flagBit +
				",uploadThreadNum=" + uploadThreadNum +
				",uploadMode=" + uploadMode +
				",imageSize=" + imageSize +
				",pptSize=" + pptSize +
				"}" + super.toString();
	}

	/**
	 * flagBit is the only decoded value with a getter, and the others appear only in toString or
	 * stay private.
	 */
	public int getFlag_bit() {
		return flagBit;
	}
}
