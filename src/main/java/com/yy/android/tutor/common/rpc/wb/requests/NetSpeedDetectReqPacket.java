/*
 * Builds a network speed test probe for a sub-channel, carrying a caller-chosen test number
 * followed by the sequence id. Only encoding is defined.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 网络速度测试
 *
 *
 */

public class NetSpeedDetectReqPacket extends RequestPacket {
    public final static int URI = 495192;

    /**
     * Test number chosen by the caller, separate from the packet's sequence id returned by
     * getSeqId.
     */
    private int sequenceId = 0;

    /**
     * 构造函数
     *
     * @param sequenceId 测试序号
     */
    public NetSpeedDetectReqPacket(long subChannelId, int sequenceId) {
        setUri(URI);
        setSubChannelId(subChannelId);
        this.sequenceId = sequenceId;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(sequenceId);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        // The label is NetSpeedDetection, not the class name, so logs show that word for these
        // packets.
        return "NetSpeedDetection{" +
                "sequence =" + sequenceId +
                "}" + super.toString();
    }
}
