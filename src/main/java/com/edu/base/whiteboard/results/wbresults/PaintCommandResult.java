/*
 * Result for a paint operation, keyed by both a frame id and a paint id. doMatch requires a
 * PaintCommand whose frame id and paint id each equal the stored ones by StringUtils.areEqual, and
 * toString prints the two ids.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.PaintCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class PaintCommandResult extends CommandResult {

    /**
     * These keys have package-private access, so other classes in this package can read them
     * directly.
     */
    final String frameId;
    final String paintId;

    public PaintCommandResult(long seqId, int uri, WPacket response, boolean succeed, String frameId, String paintId) {
        super(seqId, uri, response, succeed);

        this.frameId = frameId;
        this.paintId = paintId;
    }

    @Override
    public boolean doMatch(ICommand command)
    {
        if(!(command instanceof PaintCommand)) return false;

        PaintCommand paintCommand = (PaintCommand)command;

        // Both keys must agree: the same paint id on another frame does not match, and neither
        // does another paint on the same frame.
        return ( StringUtils.areEqual(paintCommand.getFrameId(), this.frameId)
                && StringUtils.areEqual(paintCommand.getPaintId(), this.paintId));
    }


    @Override
    public String toString() {
        return "PaintCommandResult{" +
                "frameId='" + frameId + '\'' +
                ", paintId='" + paintId + '\'' +
                '}';
    }
}
