/*
 * Sends the acknowledgement that answers a begin-class request; this class only defines the send
 * direction. The caller fills the public fields after construction, and they are read at marshal
 * time in the order toUid, ackType, msg, reqId, then the sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * desc: 确认开始上课请求
 */

public class BeginClassAckReqPacket extends SessionRequestPacket {

    public static final int URI = 513112;

    public long toUid; //确认上课人ID
    public int ackType; // 确认类型
    public String msg; // 消息
    public String reqId; //请求id

    public BeginClassAckReqPacket(String sessionId, long subSid) {
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subSid );
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt( toUid );
        // ackType goes out through pushUByte, unlike toUid, which uses pushInt.
        pushUByte( ackType );
        pushString( msg );
        pushString( reqId );
        pushInt64( getSeqId() );
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "BeginClassAckReqPacket{" );
        sb.append( "to_uid=" ).append( toUid );
        sb.append( ",ack_type=" ).append( ackType );
        sb.append( ",msg=" ).append( msg );
        sb.append( ",req_id=" ).append( reqId );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}
