/*
 * Decodes the multicast announcing that a class is being stopped. It reads the sender uid, a
 * full-int reason, message, request id, sequence id and terminal into public fields, in that
 * order.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class StopClassMulticastPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketStopClassMulticast;

    public long from_uid;
    public int reason;
    public String msg;
    public String req_id;
    public short terminal;

    public StopClassMulticastPacket() {
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        from_uid = popUInt();
        // Unlike the ack packets, which read a single byte, the reason here is read as a full int.
        reason = popInt();
        msg = popString();
        req_id = popString();
        setSeqId(popInt64());
        // Terminal follows the sequence id and is the last field of this packet.
        terminal = popShort();
    }

    @Override
    public String toString() {
        return "StopClassMulticastPacket{" +
                "from_uid=" + from_uid +
                ",terminal=" + terminal +
                ",reason=" + reason +
                ",msg=" + msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
