/*
 * Decodes the broadcast that relays a reply to a begin-class request: who sent it, the reply type,
 * a message, the request id it refers to, then the sequence id and terminal. Only decoding is
 * defined here; the constructor just sets the URI.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 上课请求回复的广播消息
 *
 *
 */
public class BeginClassAckMulticastPacket extends SessionRequestPacket {
    public final static int URI = 513880;

    public long from_uid;        //操作发起者
    public short terminal;       //用户终端类型
    public int ack_type;
    public String msg;
    /** 用来区分广播消息的标识 */
    public String req_id;

    public BeginClassAckMulticastPacket() {
        // default construct
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        from_uid = popUInt();
        // ack_type is read as one unsigned byte, so it lies in 0 to 255 even though it is held in
        // an int.
        ack_type = popUByte();
        msg = popString();
        req_id = popString();
        setSeqId(popInt64());
        terminal = popShort();
    }

    @Override
    public String toString() {
        return "BeginClassAckMulticastPacket{" +
                "from_uid=" + from_uid +
                "terminal="+ terminal +
                ",ack_type=" + ack_type +
                ",msg=" + msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
