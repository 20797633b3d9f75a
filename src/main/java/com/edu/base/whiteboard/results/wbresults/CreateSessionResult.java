/*
 * Result for opening a session, with no fields of its own. doMatch accepts either a
 * CreateSessionCommand or a RestoreSessionCommand, so one result type answers both, and no further
 * key is compared.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.CreateSessionCommand;
import com.edu.base.whiteboard.commands.wbcommands.RestoreSessionCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class CreateSessionResult extends CommandResult {
    public CreateSessionResult(long seqId, int uri, WPacket response, boolean succeed) {
        super(seqId, uri, response, succeed);
    }

    @Override
    protected boolean doMatch(ICommand command) {
        return (command instanceof CreateSessionCommand)
                || (command instanceof RestoreSessionCommand);
    }
}
