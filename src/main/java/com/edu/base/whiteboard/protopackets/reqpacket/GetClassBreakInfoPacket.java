/*
 * Asks for the class-break information as of a given moment. After the session fields the parent
 * writes, the body is just msec followed by the sequence id; the class only serialises.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * desc: 获取下课休息信息请求
 */

public class GetClassBreakInfoPacket extends SessionRequestPacket {

    public static final int URI = 519512;


    private long msec;

    public GetClassBreakInfoPacket(String sessionId, long subChannelId, long msec) {
        setUri( URI );
        this.msec = msec;
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();

        pushInt64( msec ); // 时刻
        pushInt64( getSeqId() );
    }
}
