/*
 * Marks the logout reply. It adds no fields, so decoding uses only the inherited session header,
 * and toString wraps the parent's text.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class LogoutResp extends SessionResponsePacket {
	public static final int URI = WhiteboardUri.kPacketLogoutResp;

	@Override
	public String toString() {
		return "LogoutResp{}" + super.toString();
	}
}
