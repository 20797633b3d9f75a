/*
 * Describes one whiteboard class-control command as a WbCmd plus a request id, with reason,
 * ackType, msg, uid and terminal fields that toString prints in one line. The constructor gives
 * every field except terminal a neutral default, and terminal, a plain short, stays 0 until a
 * caller assigns it.
 */
package com.edu.base.whiteboard.wbdatas;

import com.edu.base.base.interfaces.MinifyDisabledObject;

public class WAction implements MinifyDisabledObject {
    /**
     * Each constant carries an explicit numeric code that stops matching its ordinal after the gap
     * following 6; for example, WbCmdStopClass has ordinal 7 but code 10, so callers need code()
     * rather than ordinal().
     */
    public enum WbCmd {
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
        WbCmdStopClassAckMulticast(15),
        WbCmdStartBreak(16),
        WbCmdStartBreakResp(17),
        WbCmdGetBreakInfo(18),
        WbCmdGetBreakInfoResp(19),
        WbCmdResumeClass(20),
        WbCmdResumeClassResp(21),
        ;

        private int mCmd;

        WbCmd(int cmd) {
            mCmd = cmd;
        }

        public int code() {
            return mCmd;
        }
    }


    public short terminal;
    public WbCmd cmd;
    public String reqId;
    public int reason;
    public int ackType;
    public String msg;
    public long uid;

    public WAction(WbCmd cmd, String reqId) {
        this.cmd = cmd;
        this.reqId = reqId;
        this.reason = 0;
        this.ackType = 0;
        this.msg = "";
        this.uid = 0;
    }

    @Override
    public String toString() {
        return "WAction{" +
                "cmd=" + cmd +
                ",reqId=" + reqId +
                ",reason=" + reason +
                ",ackType=" + ackType +
                ",msg=" + msg +
                ",uid=" + uid +
                ",terminal=" + terminal +
                '}';
    }
}
