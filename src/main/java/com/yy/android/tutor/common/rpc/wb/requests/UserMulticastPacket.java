/*
 * Decodes a key-value message sent from one user to others. The fields are sender uid, message key
 * and value, sequence id and terminal.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class UserMulticastPacket extends SessionRequestPacket {
	public static final int URI = WhiteboardUri.kPacketUserMessageMulticast;

	public long fromUid;
	public KeyValue message;
	public short terminal;

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		fromUid = popUInt();
		// Java evaluates arguments left to right, so the first string popped becomes the key and
		// the second the value. This matches the push order in the message request.
		message = new KeyValue(popString(), popString());
		setSeqId(popInt64());
		terminal = popShort();
	}

	@Override
	public String toString() {
		return "UserMulticastPacket{" +
				"fromUid=" + fromUid +
				",terminal=" + terminal +
				",message="+ message +
				"}" + super.toString();
	}
}
