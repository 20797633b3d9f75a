/*
 * Sends a network speed probe on a sub-channel. sequenceId is the probe's own packet number,
 * separate from the parent's sequence id. Both are written, sequenceId first.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

/**
 * 网速检测请求
 */

public class NetSpeedDetectReqPacket extends RequestPacket {

    public static final int URI = 495192;

    private int sequenceId = 0;//包ID

    /**
     * The caller supplies the probe number; nothing in this class increments it.
     */
    public NetSpeedDetectReqPacket(long subChannelId, int sequenceId) {
        setUri(URI);
        setSubChannelId(subChannelId);
        this.sequenceId = sequenceId;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(sequenceId);// 包ID
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NetSpeedDetection{");
        sb.append("sequence =").append(sequenceId);
        sb.append("}").append(super.toString());
        return sb.toString();
    }

}
