/*
 * Decodes a broadcast of one user's status string. The wire order is uid, status, sequence id and
 * terminal, and the decoded values are exposed only through getters.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class UserStatusBroadcastPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketUserStatusBroadcast;

    private long uid;
    private short terminal;
    private String status;

    public UserStatusBroadcastPacket() {
      setUri(URI);
    }

    public long getUid() {
        return uid;
    }

    public short getTerminal() {
        return terminal;
    }

    public String getStatus() {
        return status;
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        uid = popUInt();
        status = popString();
        setSeqId(popInt64());
        // Terminal follows the sequence id, so it is the last field and must be read after
        // setSeqId.
        terminal = popShort();
    }

    @Override
    public String toString() {
        return "UserStatusBroadcastPacket{" +
                "uid=" + uid +
                ",terminal=" + terminal +
                ",status=" + status +
                "}" + super.toString();
    }
}
