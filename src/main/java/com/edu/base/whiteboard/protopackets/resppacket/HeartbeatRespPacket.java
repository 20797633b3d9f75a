/*
 * Decodes the heartbeat reply: subchannel id, then the sequence id, then a class status byte
 * placed after the sequence id. classStatus is 2 before any decoding.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class HeartbeatRespPacket extends SessionResponsePacket {
    int subchannelId;
    int classStatus = 2;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        subchannelId = (int) popInt();
        setSeqId(popInt64());
        classStatus = popUByte();//在heartbeat多一参数
    }

    public int getClassStatus(){
        return classStatus;
    }
}
