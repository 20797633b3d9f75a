/*
 * An undo request. Both constructors pass true as the undo flag. The one without seq makes an
 * outgoing command, and the one with seq makes an incoming command that carries that sequence.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.PlatformUid;

import java.util.List;

/**
 * Undoes the given strokes of one frame.
 */
public class UndoCommand extends UndoRedoCommand {

	public UndoCommand(String frameId, PlatformUid.Uid sender, List<String> paintIds) {
		super(true, frameId, sender, paintIds);
	}

	public UndoCommand(String frameId, PlatformUid.Uid sender, List<String> paintIds, long seq) {
		super(true, frameId, sender, paintIds, seq);
	}
}
