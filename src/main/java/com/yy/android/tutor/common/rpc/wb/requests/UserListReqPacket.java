/*
 * Requests the user list of a sub-channel. It extends RequestPacket, so no session id is sent.
 * Only the sequence id follows the sub-channel header.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class UserListReqPacket extends RequestPacket {
	public static final int URI = WhiteboardUri.kPacketUserListReq;

	public UserListReqPacket(long subChannelId) {
		setUri(URI);
		setSubChannelId(subChannelId);
	}

	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushInt64(getSeqId());
	}

	@Override
	public String toString() {
		return "UserListReqPacket{" +
				"}" + super.toString();
	}
}
