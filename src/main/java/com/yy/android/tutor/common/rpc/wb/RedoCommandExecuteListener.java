/*
 * Handles a redo command by passing it to the parent's shared undo/redo routine, which picks undo
 * or redo from the command's own flag.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.RedoCommand;

/**
 * 重新执行命令
 * 
 */
public class RedoCommandExecuteListener extends UndoRedoCommandExecuteListener implements
        CommandExecutor<RedoCommand> {
    @Override
    public int onExecute(RedoCommand command) {
        return onUndoRedoCommandExecute(command);
    }
}
