/*
 * Carries cursor traces for one frame from a sender, together with a timestamp, mode and index
 * that are filled in through setters after construction. On execution it checks that a whiteboard
 * and its session exist and then moves the cursor on that session. It skips the move when its
 * timestamp equals the whiteboard's. onExecute does not read mode or index.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;

import java.util.List;

public class CursorCommand extends WhiteboardAware {

	private String frameId;

	private long senderId;

	private long timestamp;

	private byte mode;

	private int index;

	private List<CursorTraceData> traces;

	public CursorCommand(long seq) {
		super(seq);
	}

	public CursorCommand() {
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final byte getMode() {
		return mode;
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final long getSenderId() {
		return senderId;
	}

	public final void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public final String getFrameId() {
		return frameId;
	}

	public final void setFrameId(String frameId) {
		this.frameId = frameId;
	}

	public final List<CursorTraceData> getTraces() {
		return traces;
	}

	public final void setTraces(List<CursorTraceData> traces) {
		this.traces = traces;
	}

	/**
	 * Returns 2 when the whiteboard or its session is missing, and 1 both after a move and when
	 * the move is skipped.
	 */
	@Override
	protected int onExecute() {
		if (whiteboard == null) {
			Logger.d("TCN:TPro:TCmd:CursorCommand", "onExecute failed, whiteboard is null.");
			return 2;
		}

		// An equal timestamp ends execution with the same code as a move but leaves the session
		// untouched. For example, a whiteboard timestamp of 500 and a command timestamp of 500
		// skip moveCursor.
		if (this.timestamp == whiteboard.getTimestamp()) {
			return 1;
		}

		Session2 session = whiteboard.getSession();
		if (session == null) {
			Logger.d("TCN:TPro:TCmd:CursorCommand", "onExecute failed, whiteboard session is null.");
			return 2;
		}

		session.moveCursor(frameId, traces, senderId);

		return 1;
	}

	@Override
	public byte retryStrategy() {
		return 0;
	}

	@Override
	public String toString() {
		return "CursorCommand{" + "frameId="+frameId+"}";
	}

}
