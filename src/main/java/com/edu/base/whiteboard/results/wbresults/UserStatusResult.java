/*
 * Result for a user status request, with no key of its own: any UserStatusCommand matches.
 * toString prints the response packet, or <NULL> when there is none.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.UserStatusCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class UserStatusResult extends CommandResult {


    public UserStatusResult(long seqId, int uri, WPacket response, boolean succeed) {
        super(seqId, uri, response, succeed);
    }

    @Override
    public boolean doMatch(ICommand command)
    {
        if(!(command instanceof UserStatusCommand)) return false;

        // Only the command type is checked, so whichever UserStatusCommand is passed to
        // matchCommand is accepted.
        return true;
    }


    @Override
    public String toString()
    {
        return "UserStatusResult{response='" + (response == null ? "<NULL>" : response.toString()) + "}";
    }
}
