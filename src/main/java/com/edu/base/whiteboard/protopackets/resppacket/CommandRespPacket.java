/*
 * Decodes a command reply that holds one int command code followed by the sequence id. getCmd
 * returns the code, which is 0 until onUnmarshall has run.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class CommandRespPacket extends SessionResponsePacket {

    public static final int URI = 0x7d158;
    private int cmd;

    public CommandRespPacket() {
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        cmd = popInt();
        setSeqId(popInt64());
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "CommandRespPacket{" +
                "cmd=" + cmd +
                "}" + super.toString();
    }
}
