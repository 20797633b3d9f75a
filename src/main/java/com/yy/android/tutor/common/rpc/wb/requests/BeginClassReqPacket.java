/*
 * Builds an outgoing begin-class request for a session and sub-channel; msg and req_id are public
 * fields the caller sets after construction and before encoding. onMarshall writes them after the
 * parent fields, in that order, then the sequence id; no decoding is defined.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class BeginClassReqPacket extends SessionRequestPacket {
    public final static int URI = 512600;

    public String msg;

    public String req_id;

    public BeginClassReqPacket(String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }


    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(msg);
        pushString(req_id);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "BeginClassReqPacket{" +
                "msg=" + msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
