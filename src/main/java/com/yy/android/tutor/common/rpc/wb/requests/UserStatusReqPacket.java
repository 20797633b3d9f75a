/*
 * Sends this user's status string for a sub-channel. It extends RequestPacket, so no session id is
 * sent. onMarshall writes the status and then the sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class UserStatusReqPacket extends RequestPacket {
	public static final int URI = WhiteboardUri.kPacketUserStatusReq;
	public String status;

	public UserStatusReqPacket(long subChannelId, String status) {
		setUri(URI);
		setSubChannelId(subChannelId);
		this.status = status;
	}

	@Override
	public void onMarshall() {
		super.onMarshall();
		pushString(status);
		pushInt64(getSeqId());
	}

	@Override
	public String toString() {
		return "UserStatusReqPacket{" +
				"state=" + status +
				"}" + super.toString();
	}
}
