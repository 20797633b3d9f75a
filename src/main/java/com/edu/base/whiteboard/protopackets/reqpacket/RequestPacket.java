/*
 * Base for the request packets; it adds a sub-channel id to WPacket's fields. onMarshall and
 * onUnmarshall handle the parent's fields first and then the sub-channel id. Every subclass that
 * calls super first therefore gets a body that begins after that id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.WPacket;

public class RequestPacket extends WPacket { //基协议类

    private long subSid; //房间业务通道虚拟号

    public RequestPacket() {
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt( subSid );
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        // Read back with popUInt into a long, mirroring the pushInt on the write side.
        subSid = popUInt();
    }

    public long getSubChannelId() {
        return subSid;
    }

    public void setSubChannelId(long subSid) {
        this.subSid = subSid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "BaseRequest{" );
        sb.append( "subSid=" ).append( subSid );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}
