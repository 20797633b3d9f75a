package com.yy.android.tutor.biz.message;

/**
 * New trial-lesson demands (MessageType.NewTrialDemands). Extends the raw base type, so no
 * payload class is declared.
 */
public class TrialDemandsMsg extends BaseConversationMsg {
    public TrialDemandsMsg() {
        super(TrialDemandsMsg.class);
    }
}
