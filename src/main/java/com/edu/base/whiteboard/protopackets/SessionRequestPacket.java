/*
 * Request packet that carries a session id and a sub channel id after the fields its parent
 * writes. Encoding and decoding use the same order, base fields then session id then sub channel
 * id, so the two methods must change together.
 */
package com.edu.base.whiteboard.protopackets;

public class SessionRequestPacket extends WPacket {

    private String sessionId;

    private long subChannelId;

    @Override
    protected void onMarshall() {
        super.onMarshall();
        this.pushString(this.sessionId);
        // The long field is written with pushInt and read back with popUInt, so it holds the
        // unsigned 32-bit range on the wire.
        this.pushInt(this.subChannelId);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        this.sessionId = this.popString();
        this.subChannelId = this.popUInt();
    }

    @Override
    public String toString() {
        return "SessionRequestPacket{sessionId=" + this.sessionId + ", subChannelId=" + this.subChannelId + "}" + super.toString();
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public long getSubChannelId() {
        return this.subChannelId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSubChannelId(long subChannelId) {
        this.subChannelId = subChannelId;
    }

}
