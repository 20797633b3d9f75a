package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Asks the whiteboard server for the users of the session.
 */
public class GetUserListReq extends WhiteboardAware {

	public GetUserListReq() {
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
