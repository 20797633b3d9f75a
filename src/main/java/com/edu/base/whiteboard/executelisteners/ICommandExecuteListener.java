/*
 * Contract for per-command handlers, typed by the command class so that each listener receives its
 * own command type without casting.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.edubase.interfaces.ICommand;

public interface ICommandExecuteListener<T extends ICommand> {
    // Returns 1 when the command was executed, 2 when it failed.
    int onExecute(T paramT);
}
