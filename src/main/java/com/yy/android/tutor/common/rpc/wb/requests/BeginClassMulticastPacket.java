/*
 * Decodes the broadcast of a begin-class request: sender uid, message, the request id that tells
 * broadcasts apart, the sequence id, and the sender's terminal type. The constructor sets the URI
 * so the instance is ready to be filled by onUnmarshall.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 上课请求的广播消息
 *
 *
 */
public class BeginClassMulticastPacket extends SessionRequestPacket {
    public final static int URI = 513624;
    public long from_uid;

    public String msg;

    /** 用来区分广播消息的标识 */
    public String req_id;

    /** 用户终端类型 */
    public short terminal;

    public BeginClassMulticastPacket() {
        // default construct
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        from_uid = popUInt();
        msg = popString();
        req_id = popString();
        setSeqId(popInt64());
        // terminal comes after the sequence id in the data, so it has to be read last.
        terminal = popShort();
    }

    @Override
    public String toString() {
        return "BeginClassMulticastPacket{" +
                "from_uid=" + from_uid +
                ",msg=" + msg +
                ",req_id=" + req_id +
                ",terminal="+ terminal +
                "}" + super.toString();
    }
}
