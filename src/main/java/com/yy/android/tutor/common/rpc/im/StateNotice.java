/*
 * Notice that a terminal's state changed. onUnmarshall reads the user's uid and then a Platform
 * record. It copies the record's terminal into from, and its state, sub-status and data into
 * state.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.rpc.Platform;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.TerminalState;

/**
 * 通知终端状态改变包
 */
public class StateNotice extends Packet {

    public static final int kUri = 0x10014;

    private PlatformUid.Uid from = new PlatformUid.Uid();
    /**
     * Starts as offline with kSubUnk, so getTerminalState is non-null before any notice is read.
     * unmarshall then updates this same object in place.
     */
    private TerminalState state = new TerminalState(TerminalState.kStateOffline, TerminalState.kSubUnk, "");

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        from.uid = popUInt();
        Platform platform = (Platform) popMarshallable(Platform.class);
        from.terminal = platform.terminal;
        state.setState(platform.state);
        state.setSubStatus(platform.subStatus);
        state.setData(platform.data);
    }

    public long getUid() {
        return from.uid;
    }

    public PlatformUid.Uid getTerminal() {
        return from;
    }

    public TerminalState getTerminalState() {
        return state;
    }

    @Override
    public String toString() {
        return "{from=" + from + ",state= " + state + "}";
    }
}
