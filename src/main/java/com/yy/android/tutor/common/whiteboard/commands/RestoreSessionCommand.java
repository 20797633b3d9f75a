/*
 * Requests that a session be restored by id. The three times come from TimedCommand, along with
 * needSession false, retry strategy 20 and onExecute returning 1.
 */
package com.yy.android.tutor.common.whiteboard.commands;

/**
 * Asks the server to restore an existing whiteboard session.
 */
public class RestoreSessionCommand extends TimedCommand {

	public final String sessionId;

	public RestoreSessionCommand(String sessionId, long serverTime, long estimatedBegin, long estimatedEnd) {
		super(serverTime, estimatedBegin, estimatedEnd);
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "RestoreSessionCommand{sessionId=" + sessionId + "}" + super.toString();
	}
}
