package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Sends this user's status text to the session.
 */
public class UserStatusCommand extends WhiteboardAware {

	private final String status;

	public UserStatusCommand(String status) {
		this.status = status;
	}

	/**
	 * The status text the packet carries.
	 */
	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "UserStatusCommand{status=" + status + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
