/*
 * Reply to an undo or redo request. doMatch accepts an UndoRedoCommand with the same undo flag and
 * frame id. The paint ids are not compared, so any pending undo on that frame matches an undo
 * reply.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.CommandObject;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.utils.StringUtils;

/**
 * Reply to an undo or redo request; it matches the command of the same kind on the same frame.
 */
public class UndoRedoResult extends ResponseResult {

	private final boolean isUndo;
	public final String frameId;

	public UndoRedoResult(long seqId, int uri, WPacket response, boolean isUndo, boolean succeed, String frameId) {
		super(seqId, uri, response, succeed);
		this.isUndo = isUndo;
		this.frameId = frameId;
	}

	@Override
	protected boolean doMatch(CommandObject command) {
		if (!(command instanceof UndoRedoCommand)) {
			return false;
		}
		UndoRedoCommand c = (UndoRedoCommand) command;
		// An undo reply never matches a redo command, even on the same frame.
		return c.isUndo() == isUndo && StringUtils.isEqual(c.getFrameId(), frameId);
	}

	public String getFrameId() {
		return frameId;
	}

	@Override
	public String toString() {
		return "UndoRedoResult{frameId=" + frameId + ", isUndo=" + isUndo + "}" + super.toString();
	}
}
