/*
 * Result for a network speed probe. It keeps an int sequenceId alongside the base sequence id, but
 * matching goes by command type alone: any NetSpeedDetectCommand matches, and sequenceId plays no
 * part in it.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.NetSpeedDetectCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class NetSpeedDetectResult extends CommandResult
{
    private final int sequenceId;
    public NetSpeedDetectResult(long seqId, int uri, WPacket response, boolean succeed, int sequenceId) {
        super(seqId, uri, response, succeed);
        this.sequenceId = sequenceId;
    }

    @Override
    protected boolean doMatch(ICommand command) {
        return (command instanceof NetSpeedDetectCommand);
    }
}
