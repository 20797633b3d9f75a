package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Logs this client in to the whiteboard server with the app name, its role and the topic.
 */
public class LoginReq2 extends WhiteboardAware {

	public final String user;
	public final byte password;
	public final String token;

	public LoginReq2(String appName, byte role, String topic) {
		this.user = appName;
		this.password = role;
		this.token = topic;
	}

	@Override
	public boolean needSession() {
		return false;
	}

	@Override
	public boolean pauseSend() {
		return false;
	}

	@Override
	public String toString() {
		return "LoginReq2{appName=" + user + ", role=" + password + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
