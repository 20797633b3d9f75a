/*
 * Sends a key-value message to a list of users in a session. onMarshall writes the uid list, the
 * message key, the message value and the sequence id, in that order. All values are fixed by the
 * constructor.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;

public class UserMessageReqPacket extends SessionRequestPacket {
	public static final int URI = WhiteboardUri.kPacketUserMessageReq;
	private final ArrayList<Long> uids;
	private final KeyValue message;

	public UserMessageReqPacket(ArrayList<Long> uIds, KeyValue message,
			String sessionId, long subChannelId) {
		setUri(URI);
		setSessionId(sessionId);
		setSubChannelId(subChannelId);
		this.uids = uIds;
		this.message = message;
	}

	@Override
	protected void onMarshall() {
		super.onMarshall();
		// This uid list uses a UINT length prefix, not the E_SHORT prefix used for paint id lists.
		pushCollection(uids, Long.class, Marshallable.LengthType.E_UINT);
		// message must be non-null, since its key and value are read when marshalling; the key
		// goes first and the value second.
		pushString(message.key);
		pushString(message.value);
		pushInt64(getSeqId());
	}

	@Override
	public String toString() {
		return "UserMessageReqPacket{" + "uIds=" + uids + ",message=" + message
				+ "}" + super.toString();
	}
}
