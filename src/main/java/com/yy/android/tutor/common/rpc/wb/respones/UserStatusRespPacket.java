package com.yy.android.tutor.common.rpc.wb.respones;

public class UserStatusRespPacket  extends SessionResponsePacket {

	public static final int URI = 498008;

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		// Nothing but the sequence id follows the session header.
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "UserStatusRespPacket{}" + super.toString();
	}
}
