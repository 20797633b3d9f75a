/*
 * Decodes a network speed probe reply. The subchannel id and the probe sequence number are each
 * read with popInt and cast to int, and the packet sequence id follows. getSequenceId returns the
 * probe number, not getSeqId.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class NetSpeedDetectRespPacket extends SessionResponsePacket {
    public static final int URI = 0x78f58;
    private int sequenceId;
    private int subchannelId;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        subchannelId = (int) popInt();
        sequenceId = (int) popInt();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "NetSpeedDetectRespPacket{" +
                "sequenceId = " + sequenceId +
                "subchannel =" + subchannelId +
                "}" + super.toString();
    }

    public int getSequenceId() {
        return sequenceId;
    }
}
