/*
 * Stop-session request that carries a one-byte reason after the base session fields; the
 * constructor sets uri, sub-channel and session id, and marshalling and unmarshalling handle the
 * reason in the same position.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * 停止会话
 */
public class EndSessionReqPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketEndSessionReq;

    /**
     * 停止的原因
     */
    private byte reason;

    public EndSessionReqPacket(String sessionId, int subChannelId) {
        setUri(URI);
        setSubChannelId(subChannelId);
        setSessionId(sessionId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        // Appended after the base fields, matching the pop in onUnmarshall; reason is 0 unless
        // setReason was called.
        pushByte(reason);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        reason = popByte();
    }

    public byte getReason() {
        return reason;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "EndSessionReqPacket{" +
                "reason=" + reason +
                '}' + super.toString();
    }

}
