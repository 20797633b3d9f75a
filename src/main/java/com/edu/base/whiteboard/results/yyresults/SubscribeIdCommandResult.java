/*
 * Holds the outcome of a subscribe-id request: a success flag passed to the base class, a numeric
 * result code and the service type it applies to.
 */
package com.edu.base.whiteboard.results.yyresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.yycommands.SubscribeIdCommand;
import com.edu.base.whiteboard.results.CommandResult;

public class SubscribeIdCommandResult extends CommandResult {
    public final int code;
    public final int svcType;

    public SubscribeIdCommandResult(boolean b, int resultCode, int svcType2) {
        super(0, 0, null, b);
        code = resultCode;
        svcType = svcType2;
    }

    @Override
    protected boolean doMatch(ICommand iCommand) {
        return iCommand instanceof SubscribeIdCommand;
    }
}
