/*
 * Decodes the multicast sent when a stop-class request is acknowledged. It fills public fields
 * with the sender uid, ack type, message, request id, sequence id and terminal, in that wire
 * order.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class StopClassAckMulticastPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketStopClassAckNotice;

    public long from_uid;
    public int ack_type;
    public String msg;
    public String req_id;
    public short terminal;

    public StopClassAckMulticastPacket() {
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        from_uid = popUInt();
        // The ack type is one byte, matching the pushUByte that the ack request uses for the same
        // field.
        ack_type = popUByte();
        msg = popString();
        req_id = popString();
        // Here the sequence id comes before terminal, so terminal is the last field read.
        setSeqId(popInt64());
        terminal = popShort();
    }

    @Override
    public String toString() {
        return "StopClassAckMulticastPacket{" +
                "from_uid=" + from_uid +
                ",ack_type=" + ack_type +
                ",msg=" + msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
