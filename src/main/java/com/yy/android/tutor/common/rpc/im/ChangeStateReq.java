/*
 * Request packet that reports a terminal state change. onMarshall writes the base request fields,
 * then the state's sub-status as a short, then its data string.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.rpc.TerminalState;

public class ChangeStateReq extends ReqPacket {

    public static final int kUri = 0x10015;

    private TerminalState state;

    public ChangeStateReq(TerminalState state) {
        setUri(kUri);
        this.state = state;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        // state must be non-null when marshalled, or this call throws.
        pushShort(state.getSubStatus());
        pushString(state.getData());
    }
}
