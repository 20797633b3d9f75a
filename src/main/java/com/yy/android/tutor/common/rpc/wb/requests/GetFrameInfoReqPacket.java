/*
 * Asks for the details of one frame by id within a session and sub-channel. Encoding writes the
 * parent fields, the frame id and the sequence id. frameId is public and assigned before the URI
 * and routing fields, and it can still be changed after construction up to the moment of encoding.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 获取帧信息的请求
 *
 *
 */

public class GetFrameInfoReqPacket extends SessionRequestPacket {
    public final static int URI = 489048;

    public String frameId;

    public GetFrameInfoReqPacket(String frameId, String sessionId, long subChannelId) {
        this.frameId = frameId;
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "GetFrameInfoReqPacket{" +
                "frameId=" + frameId +
                "}" + super.toString();
    }
}
