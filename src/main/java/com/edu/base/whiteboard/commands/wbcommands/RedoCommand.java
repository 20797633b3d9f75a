/*
 * Redo variant of UndoRedoCommand: both constructors pass false as isUndo, with or without an
 * explicit seq, and all checks and execution live in the parent.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.models.PlatformUid;

import java.util.List;

public class RedoCommand extends UndoRedoCommand {

    public RedoCommand(String frameId, PlatformUid.Uid senderId, List<String> paintIds) {
        super(false, frameId, senderId, paintIds);
    }

    public RedoCommand(String frameId, PlatformUid.Uid senderId, List<String> paintIds, long seq) {
        super(false, frameId, senderId, paintIds, seq);
    }
}
