/*
 * Result for a user message request, with no key of its own: any UserMessageCommand matches.
 * toString prints the response packet, or <NULL> when there is none.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.UserMessageCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class UserMessageResult extends CommandResult
{
    public UserMessageResult(long seqId, int uri, WPacket response, boolean succeed) {
        super(seqId, uri, response, succeed);
    }

    @Override
    public boolean doMatch(ICommand command)
    {
        if(!(command instanceof UserMessageCommand )) return false;

        // Only the command type is checked, so whichever UserMessageCommand is passed to
        // matchCommand is accepted.
        return true;
    }


    @Override
    public String toString()
    {
        return "UserMessageResult{response='" + (response == null ? "<NULL>" : response.toString()) + "}";
    }

}
