/*
 * Sends undo commands to the shared undo/redo routine, which picks undo or redo from cmd.isUndo().
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.whiteboard.commands.wbcommands.UndoCommand;

public class UndoCommandExecuteListener extends UndoRedoCommandExecuteListener implements ICommandExecuteListener<UndoCommand> {

    @Override
    public int onExecute(UndoCommand cmd) {
        return onUndoRedoCommandExecute(cmd);
    }
}
