package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Logs this client in to the whiteboard server with the app name, its role and the topic.
 */
public class LoginReq2 extends WhiteboardAware {

	public final String appName;
	public final byte role;
	public final String topic;

	public LoginReq2(String appName, byte role, String topic) {
		this.appName = appName;
		this.role = role;
		this.topic = topic;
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
		return "LoginReq2{appName=" + appName + ", role=" + role + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
