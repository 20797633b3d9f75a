/*
 * Holds the outcome of a join command: a success flag passed to the base class and a numeric
 * result code. It matches only JoinCommand instances.
 */
package com.edu.base.whiteboard.results.yyresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.yycommands.JoinCommand;
import com.edu.base.whiteboard.results.CommandResult;

public class JoinCommandResult extends CommandResult {
    public final int code;

    public JoinCommandResult(boolean b, int resultCode) {
        super(0, 0, null, b);
        code = resultCode;
    }

    @Override
    protected boolean doMatch(ICommand iCommand) {
        return iCommand instanceof JoinCommand;
    }
}
