package com.yy.android.tutor.common.whiteboard.api;

/**
 * A class-control action (begin or stop class and their acknowledgements) with its request id.
 */
public class WAction {

    /**
     * The command of an action; the code is what goes on the wire.
     */
    public enum Cmd {
        WbCmdUnk(0),
        WbCmdBeginClass(1),
        WbCmdBeginClassResp(2),
        WbCmdBeginClassAck(3),
        WbCmdBeginClassAckResp(4),
        WbCmdBeginClassMulticast(5),
        WbCmdBeginClassAckMulticast(6),
        WbCmdStopClass(10),
        WbCmdStopClassResp(11),
        WbCmdStopClassAck(12),
        WbCmdStopClassAckResp(13),
        WbCmdStopClassMulticast(14),
        WbCmdStopClassAckMulticast(15);

        private final int code;

        Cmd(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    public final Cmd cmd;
    public final String reqId;
    public short terminal;
    public int reason;
    public int ackType;
    public String msg;
    public long uid;

    public WAction(Cmd cmd, String reqId) {
        this.cmd = cmd;
        this.reqId = reqId;
        this.reason = 0;
        this.ackType = 0;
        this.msg = "";
        this.uid = 0;
    }

    @Override
    public String toString() {
        return "WAction{cmd=" + cmd + ",reqId=" + reqId + ",reason=" + reason + ",ackType=" + ackType
                + ",msg=" + msg + ",uid=" + uid + ",terminal=" + terminal + '}';
    }
}
