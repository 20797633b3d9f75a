/*
 * Decodes the notice that a session has ended: a reason code read as one byte, the operator's user
 * id, and the sequence id. Only decoding is defined, and the constructor leaves the URI unset.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 结束会话通知
 *
 *
 */

public class EndSessionNoticePacket extends SessionRequestPacket {
    public final static int URI = 482904;

    // 下课理由
    public int reason;

    // 下线操作者ID
    public long operatorId;

    public EndSessionNoticePacket() {
        // default construct
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        reason = popByte();
        operatorId = popUInt();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "EndSessionNoticePacket{" +
                "reason=" + reason +
                ", operatorId=" + operatorId +
                "}" + super.toString();
    }
}
