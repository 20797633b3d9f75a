/*
 * Result shared by login and logout replies. It has no fields of its own, and doMatch accepts any
 * LoginCommand or LogoutCommand without comparing further data, so a single instance can pair with
 * either kind.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.LoginCommand;
import com.edu.base.whiteboard.commands.wbcommands.LogoutCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class LoggCommandResult extends CommandResult
{
    public LoggCommandResult(long seqId, int uri, WPacket response, boolean succeed) {
        super(seqId, uri, response, succeed);
    }

    @Override
    protected boolean doMatch(ICommand command) {
        return (command instanceof LoginCommand) || (command instanceof LogoutCommand);
    }
}
