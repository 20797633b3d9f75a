/*
 * Decodes the user status reply, which has no fields of its own: after the session header it reads
 * only the 64-bit sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class UserStatusRespPacket  extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketUserStatusResp;

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "UserStatusRespPacket{}" + super.toString();
	}
}
