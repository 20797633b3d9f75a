/*
 * Result for switching to a frame, holding the target frame id in a public final field. doMatch
 * accepts a GoFrameCommand whose getFrameId() equals that id by StringUtils.areEqual, so replies
 * for different frames stay paired with their own commands.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class GoFrameResult extends CommandResult {

    public final String frameId;

    public GoFrameResult(long seqId, int uri, WPacket response, boolean succeed, String frameId)
    {
        super(seqId, uri, response, succeed);
        this.frameId = frameId;
    }

    @Override
    public boolean doMatch(ICommand command)
    {
        if(!(command instanceof GoFrameCommand)) return false;

        return StringUtils.areEqual(((GoFrameCommand)command).getFrameId(), frameId);
    }
}
