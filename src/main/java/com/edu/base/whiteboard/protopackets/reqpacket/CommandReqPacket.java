/*
 * Carries a generic command: an integer code and a free-text detail string. After the parent's
 * fields the body is cmd, detail and the sequence id, and onUnmarshall reads them back in that
 * order. The constructor sets only the URI and the payload; the session id and sub-channel id are
 * left to the parent's setters.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class CommandReqPacket extends SessionRequestPacket { //命令请求

    public static final int URI = 512088;

    private int cmd;
    private String detail;

    public CommandReqPacket(int cmd, String detail) {
        setUri( URI );
        this.cmd = cmd;
        this.detail = detail;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt( cmd );
        pushString( detail );
        pushInt64( getSeqId() );
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        cmd = popInt();
        detail = popString();
        setSeqId( popInt64() );
    }

    public int getCmd() {
        return cmd;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "CommandReqPacket{" );
        sb.append( "cmd=" ).append( cmd );
        sb.append( ", detail=" ).append( detail );
        sb.append( '}' ).append( super.toString() );
        return sb.toString();
    }
}
