/*
 * Requests the contents of one frame by id. After the parent's fields it writes frameId and the
 * sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class GetFrameInfoReqPacket extends SessionRequestPacket { //获取某一帧的请求

    public static final int URI = 489048;

    public String frameId;

    /**
     * The frame id comes first in the argument list, ahead of sessionId, unlike most sibling
     * constructors.
     */
    public GetFrameInfoReqPacket(String frameId, String sessionId, long subChannelId) {
        this.frameId = frameId;
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString( frameId );
        pushInt64( getSeqId() );
    }


    @Override
    public String toString() {
        return "GetFrameInfoReqPacket{" + "frameId=" + frameId + "}" + super.toString();
    }
}
