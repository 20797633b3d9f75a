/*
 * Result for inserting several frames, holding the frame id collection passed in at construction
 * and exposed through getFrameIds.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.AddFramesAfterCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

import java.util.Collection;

public class AddFramesAfterResult extends CommandResult {

    private final Collection<String> frameIds;

    public AddFramesAfterResult(long seqId, int uri, WPacket response, boolean succeed, Collection<String> frameIds) {
        super(seqId, uri, response, succeed);

        this.frameIds = frameIds;
    }

    @Override
    protected boolean doMatch(ICommand command) {

        if(!(command instanceof AddFramesAfterCommand)) return false;

        // The request carries no frame ids (the server makes them), so the reply is told from
        // other pending inserts by the sequence id it carries back.
        return ((AddFramesAfterCommand)command).getFrames().size() == frameIds.size()
                && command.getSeqId() == getSeqId();
    }

    public Collection<String> getFrameIds() {
        return this.frameIds;
    }

}
