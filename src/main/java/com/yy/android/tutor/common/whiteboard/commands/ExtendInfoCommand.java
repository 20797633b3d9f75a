/*
 * Holds an integer info type and a string payload. onExecute does no work and returns 2, so the
 * values matter only to code that reads them through the getters or toString.
 */
package com.yy.android.tutor.common.whiteboard.commands;

public class ExtendInfoCommand extends WhiteboardAware {

	private int infoType;

	private String info;

	public ExtendInfoCommand(int infoType, String info) {
		this.infoType = infoType;
		this.info = info;
	}

	public final int getInfoType() {
		return infoType;
	}

	public final String getInfo() {
		return info;
	}

	@Override
	public int onExecute() {
		return 2;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	@Override
	public String toString() {
		return "ExtendInfoCommand{" + "infoType=" + infoType + ", info='" + info + '\'' + '}';
	}
}
