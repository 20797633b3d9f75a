/*
 * Base for session-scoped replies. After the WPacket fields it reads a short response code and a
 * session id string. Subclasses call super.onUnmarshall first so this header is consumed before
 * their own fields.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.whiteboard.commands.WPacket;

public class SessionResponsePacket extends WPacket {

	private short respCode;

	private String sessionId;

	/**
	 * The response code comes before the session id on the wire. The setters let a caller fill
	 * both values without decoding.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		respCode = popShort();
		sessionId = popString();
	}

	@Override
	public short getRespCode() {
		return respCode;
	}

	public void setRespCode(short respCode) {
		this.respCode = respCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "SessionResponsePacket{" +
				"respCode=" + respCode +
				", sessionId=" + sessionId +
				"}" + super.toString();
	}
}
