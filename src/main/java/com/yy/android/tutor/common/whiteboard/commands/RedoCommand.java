/*
 * A redo request. Both constructors pass false as the undo flag. The one without seq makes an
 * outgoing command, and the one with seq makes an incoming command that carries that sequence.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.PlatformUid;

import java.util.List;

/**
 * Redoes the given strokes of one frame.
 */
public class RedoCommand extends UndoRedoCommand {

	public RedoCommand(String frameId, PlatformUid.Uid sender, List<String> paintIds) {
		super(false, frameId, sender, paintIds);
	}

	public RedoCommand(String frameId, PlatformUid.Uid sender, List<String> paintIds, long seq) {
		super(false, frameId, sender, paintIds, seq);
	}
}
