/*
 * Sends redo commands to the shared undo/redo routine, which picks undo or redo from cmd.isUndo().
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.whiteboard.commands.wbcommands.RedoCommand;

public class RedoCommandExecuteListener extends UndoRedoCommandExecuteListener implements ICommandExecuteListener<RedoCommand> {

    @Override
    public int onExecute(RedoCommand cmd) {
        return onUndoRedoCommandExecute(cmd);
    }
}
