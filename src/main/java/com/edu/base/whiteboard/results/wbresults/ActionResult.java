/*
 * Result for an action command, carrying the WAction it reports. It matches only an ActionCommand
 * whose action has the same reqId as this result's action, compared with StringUtils.areEqual.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.ActionCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;
import com.edu.base.whiteboard.wbdatas.WAction;

public class ActionResult extends CommandResult {

    public final WAction action;

    public ActionResult(long seqId, int uri, WPacket response, boolean succeed, WAction action) {
        super(seqId, uri, response, succeed);
        this.action = action;
    }

    @Override
    public boolean doMatch(ICommand command) {
        if(!(command instanceof ActionCommand)) return false;

        // Example: a command whose action.reqId is "r1" matches a result built with an action
        // whose reqId is "r1", and no other result.
        return StringUtils.areEqual(((ActionCommand)command).action.reqId, this.action.reqId);
    }


    public String toString()
    {
        return "ActionResult{response='" + (response == null ? "<NULL>" : response.toString()) + ",action=" + action.toString() + "}";

    }
}
