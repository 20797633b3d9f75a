/*
 * Result for adding a frame, keyed by the frame id given at construction. doMatch accepts only an
 * AddFrameCommand whose frame's getId() equals that id by StringUtils.areEqual, and getFrameId
 * exposes the id to callers.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class AddFrameResult extends CommandResult {

    private final String frameId;

    public AddFrameResult(long seqId, int uri, WPacket response, boolean succeed, String frameId) {
        super(seqId, uri, response, succeed);

        this.frameId = frameId;
    }

    @Override
    protected boolean doMatch(ICommand command) {

        if(!(command instanceof AddFrameCommand)) return false;

        // Example: a result for frame "f2" pairs only with a command that adds frame "f2".
        return StringUtils.areEqual(((AddFrameCommand)command).getFrame().getId(), this.frameId);
    }

    public String getFrameId() {
        return this.frameId;
    }
}
