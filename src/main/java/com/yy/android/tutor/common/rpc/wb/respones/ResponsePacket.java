/*
 * Base for replies that carry no session: after the WPacket fields it reads a short response code,
 * which getRespCode returns in place of the parent's accessor.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.whiteboard.commands.WPacket;

public class ResponsePacket extends WPacket {

	private short respCode;

	/**
	 * Subclasses call super.onUnmarshall first, so this code is consumed before their own fields.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		respCode = popShort();
	}

	@Override
	public short getRespCode() {
		return respCode;
	}

	public void setRespCode(short respCode) {
		this.respCode = respCode;
	}

	@Override
	public String toString() {
		return "ResponsePacket{" +
				"respCode=" + respCode +
				"}" + super.toString();
	}
}
