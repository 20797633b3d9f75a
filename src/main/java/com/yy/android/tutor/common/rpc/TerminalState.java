/*
 * Holds a terminal's state, its sub-status and a free-form data string, with constants for the
 * known state and sub-status values.
 */
package com.yy.android.tutor.common.rpc;

public class TerminalState {
    public static final short kSubUnk = 0;
    public static final short kSubInClass = 1;

    public static final short kStateOnline  = 0;
    public static final short kStateOffline = 1;
    public static final short kStateTimeout = 2;

    private short state;
    private short subStatus;
    private String data;

    public TerminalState(short state, short subStatus, String data) {
        this.state = state;
        this.subStatus = subStatus;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public short getState() {
        return state;
    }

    /**
     * Only kStateOnline counts as online; kStateOffline, kStateTimeout and any other value return
     * false.
     */
    public boolean isOnline(){
        return state == kStateOnline ;
    }


    public void setState(short state) {
        this.state = state;
    }

    public short getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(short subStatus) {
        this.subStatus = subStatus;
    }

    @Override
    public String toString() {
        return "TerminalState{" +
                "state=" + state +
                ",subStatus=" + subStatus +
                ",data=" + data +
                '}';
    }
}
