package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.whiteboard.api.WAction;

/** Carries a class-control action from a peer to the conversation screen over the EventBus. */
public class WActionEvent {

    private final WAction mAction;

    public WActionEvent(WAction action) {
        mAction = action;
    }

    public static void post(WAction action) {
        EventBus.getInstance().post(new WActionEvent(action));
    }

    public WAction getAction() {
        return mAction;
    }
}
