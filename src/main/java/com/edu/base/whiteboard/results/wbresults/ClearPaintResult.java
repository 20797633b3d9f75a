/*
 * Result for clearing the paint on one frame. It stores the frame id and matches a
 * ClearPaintCommand whose getFrameId() equals it by StringUtils.areEqual. toString shows only the
 * frame id, not the response or the success flag.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.ClearPaintCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class ClearPaintResult extends CommandResult {

    /**
     * This field is not final, but only the constructor assigns it, and there is no setter.
     */
    private String frameId;

    public ClearPaintResult(long seqId, int uri, WPacket response, boolean succeed, String frameId) {
        super(seqId, uri, response, succeed);
        this.frameId = frameId;
    }

    @Override
    protected boolean doMatch(ICommand command) {
        if(!(command instanceof ClearPaintCommand)) return false;

        ClearPaintCommand clearPaintCommand = (ClearPaintCommand)command;

        // Example: a result for frame "x" answers a clear on "x" only.
        return StringUtils.areEqual(this.frameId, clearPaintCommand.getFrameId());
    }

    public String getFrameId() {
        return frameId;
    }


    @Override
    public String toString() {
        return "ClearPaintResult{" +
                "frameId='" + frameId + '\'' +
                '}';
    }
}
