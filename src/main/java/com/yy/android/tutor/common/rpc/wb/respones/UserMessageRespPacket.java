/*
 * Decodes a user message reply that carries a list of user ids as Long values, then the sequence
 * id.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;

public class UserMessageRespPacket extends SessionResponsePacket {
	public static final int URI = WhiteboardUri.kPacketUserMessageResp;
	public ArrayList<Long> uids;

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		// This list uses an E_UINT length prefix rather than the short prefix used for frame and
		// URL lists, and each element is decoded as a Long.
		uids = (ArrayList<Long>)popCollection(ArrayList.class, Long.class, Marshallable.LengthType.E_UINT, "utf-8");
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "UserMessageRespPacket{" +
				"uids=" + uids +
				"}" + super.toString();
	}
}
