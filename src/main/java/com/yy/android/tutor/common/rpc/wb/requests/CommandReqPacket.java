/*
 * Carries a generic command: an int code plus a free-text detail, followed by the sequence id, in
 * both directions. Unlike most packets here its constructor sets no session id or sub-channel,
 * leaving those to the parent or the caller.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class CommandReqPacket extends SessionRequestPacket {
    public final static int URI = 512088;

    private int cmd;

    private String detail;

    public CommandReqPacket(int cmd, String detail) {
        setUri(URI);
        this.cmd = cmd;
        this.detail = detail;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();

        pushInt(cmd);
        pushString(detail);
        pushInt64(getSeqId());
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        // Must mirror onMarshall exactly: cmd, then detail, then the sequence id.
        cmd = popInt();
        detail = popString();
        setSeqId(popInt64());
    }

    public int getCmd() {
        return cmd;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "CommandReqPacket{" +
                "cmd=" + cmd +
                ", detail=" + detail +
                "}" + super.toString();
    }
}
