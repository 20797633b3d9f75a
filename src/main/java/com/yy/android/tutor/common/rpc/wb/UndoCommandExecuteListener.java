/*
 * Handles an undo command by passing it to the parent's shared undo/redo routine and returning
 * that routine's status unchanged.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.UndoCommand;

public class UndoCommandExecuteListener extends UndoRedoCommandExecuteListener implements CommandExecutor<UndoCommand> {
    @Override
    public int onExecute(UndoCommand command) {
        return onUndoRedoCommandExecute(command);
    }
}
