/*
 * Holds the outcome of a leave command: a success flag passed to the base class and a numeric
 * result code. It matches only LeaveCommand instances.
 */
package com.edu.base.whiteboard.results.yyresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.yycommands.LeaveCommand;
import com.edu.base.whiteboard.results.CommandResult;

public class LeaveCommandResult extends CommandResult {
    public final int code;

    public LeaveCommandResult(boolean b, int resultCode) {
        super(0, 0, null, b);
        code = resultCode;
    }

    @Override
    protected boolean doMatch(ICommand iCommand) {
        return iCommand instanceof LeaveCommand;
    }
}
