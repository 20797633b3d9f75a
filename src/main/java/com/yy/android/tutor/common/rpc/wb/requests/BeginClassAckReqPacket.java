/*
 * Sends a reply to a begin-class request aimed at one user; callers fill the public fields to_uid,
 * ack_type, msg and req_id after construction. Only encoding is defined, writing them after the
 * parent fields and ending with the sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class BeginClassAckReqPacket extends SessionRequestPacket {
    public final static int URI = 513112;

    //该条消息给谁的
    public long to_uid;

    public int ack_type;
    public String msg;
    public String req_id;

    public BeginClassAckReqPacket(String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }


    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(to_uid);
        // ack_type goes into a single unsigned-byte slot, narrower than the int that holds it.
        pushUByte(ack_type);
        pushString(msg);
        pushString(req_id);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "BeginClassAckReqPacket{" +
                "to_uid=" + to_uid +
                ",ack_type=" + ack_type +
                ",msg=" + msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
