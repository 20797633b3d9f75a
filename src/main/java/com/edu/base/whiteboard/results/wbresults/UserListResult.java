/*
 * Result for a user list request, with no key of its own: any UserListCommand matches. toString
 * prints the response packet, or <NULL> when there is none.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.UserListCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class UserListResult extends CommandResult
{
    public UserListResult(long seqId, int uri, WPacket response, boolean succeed) {
        super(seqId, uri, response, succeed);
    }

    @Override
    public boolean doMatch(ICommand command)
    {
        if(!(command instanceof UserListCommand)) return false;
        // No id or field is compared, so whichever UserListCommand is passed to matchCommand is
        // accepted.
        return true;
    }

    public String toString()
    {
        return "UserListResult{response='" + (response == null ? "<NULL>" : response.toString()) + "}";
    }
}
