package com.yy.android.tutor.common.rpc.wb.respones;

/**
 * Carries only the session header and adds no fields and no sequence id.
 */
public class LogoutResp extends SessionResponsePacket {
	public static final int URI = 475992;

	@Override
	public String toString() {
		return "LogoutResp{}" + super.toString();
	}
}
