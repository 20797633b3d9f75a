/*
 * Result for a frame info query, carrying the returned FrameInfo and a msec value. doMatch pairs
 * it with a GetFrameInfoCommand whose requested frame id equals frameInfo.getFrameId(). frameInfo
 * is public and is also returned by getFrameInfo.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.GetFrameInfoCommand;
import com.edu.base.whiteboard.models.FrameInfo;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class GetFrameInfoResult extends CommandResult {
    public final FrameInfo frameInfo;
    /**
     * This value is stored as given; this class does not read it again.
     */
    public final long msec;

    public GetFrameInfoResult(long seqId, int uri, WPacket response, boolean succeed, FrameInfo frameInfo, long msec)
    {
        super(seqId, uri, response, succeed);
        this.frameInfo = frameInfo;
        this.msec = msec;
    }

    @Override
    protected boolean doMatch(ICommand command) {
        if(!(command instanceof GetFrameInfoCommand)) return false;

        // Example: a query for frame "p3" matches only a result whose FrameInfo reports the frame
        // id "p3".
        return StringUtils.areEqual(((GetFrameInfoCommand)command).getFrameId(), this.frameInfo.getFrameId());
    }

    public FrameInfo getFrameInfo(){
        return this.frameInfo;
    }
}
