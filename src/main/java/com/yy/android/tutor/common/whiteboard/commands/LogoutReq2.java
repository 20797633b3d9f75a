package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Logs this client out of the whiteboard server.
 */
public class LogoutReq2 extends WhiteboardAware {

	public LogoutReq2() {
	}

	@Override
	public boolean needSession() {
		return false;
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
