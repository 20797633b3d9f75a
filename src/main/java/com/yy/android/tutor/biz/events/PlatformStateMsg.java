package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.common.rpc.PlatformUid.Uid;
import com.yy.android.tutor.common.rpc.TerminalState;

/** Posted on the EventBus when one of this user's other terminals changes state or goes away. */
public class PlatformStateMsg {

    private final Uid mUid;
    private final TerminalState mState;

    public PlatformStateMsg(Uid uid, TerminalState state) {
        mUid = uid;
        mState = state;
    }

    public Uid getUid() {
        return mUid;
    }

    public TerminalState getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "PlatformStateMsg{uid=" + mUid + ", state=" + mState + "}";
    }
}
