/*
 * Sends the begin-class request with a message and a request id, both public and set by the caller
 * before marshalling. After the parent's fields it writes msg, reqId and the sequence id; there is
 * no decoding side in this class.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * desc: 上课请求
 */

public class BeginClassReqPacket extends SessionRequestPacket {

    public static final int URI = 512600;

    public String msg; // 消息
    public String reqId; //请求id

    public BeginClassReqPacket(String sessionId, long subSid) {
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subSid );
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString( msg );
        pushString( reqId );
        // The sequence id is read at marshal time, so it must be set before onMarshall runs.
        pushInt64( getSeqId() );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "BeginClassReqPacket{" );
        sb.append( "msg=" ).append( msg );
        sb.append( ",req_id=" ).append( reqId );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}
