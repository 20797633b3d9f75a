package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.whiteboard.commands.WPacket;

/**
 * Request packet that writes the session id and the sub channel id right after the header;
 * subclasses write their own fields after these.
 */
public class SessionRequestPacket extends WPacket {

    private String sessionId;

    private long subChannelId;

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(this.sessionId);
        // Written as a u32 and read back with popUInt.
        pushInt(this.subChannelId);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        this.sessionId = popString();
        this.subChannelId = popUInt();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSubChannelId() {
        return subChannelId;
    }

    public void setSubChannelId(long subChannelId) {
        this.subChannelId = subChannelId;
    }

    @Override
    public String toString() {
        return "SessionRequestPacket{sessionId=" + sessionId + ", subChannelId=" + subChannelId + "}" + super.toString();
    }
}
