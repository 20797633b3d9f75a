/*
 * Undo variant of UndoRedoCommand: both constructors pass true as isUndo, with or without an
 * explicit seq, and validation and execution live in the parent.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.models.PlatformUid;

import java.util.List;

public class UndoCommand extends UndoRedoCommand {

    public UndoCommand(String frameId, PlatformUid.Uid senderId, List<String> paintIds) {
        super(true, frameId, senderId, paintIds);
    }

    public UndoCommand(String frameId, PlatformUid.Uid senderId, List<String> paintIds, long seq) {
        super(true, frameId, senderId, paintIds, seq);
    }
}
