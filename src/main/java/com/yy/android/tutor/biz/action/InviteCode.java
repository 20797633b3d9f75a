package com.yy.android.tutor.biz.action;

import java.util.HashMap;

/**
 * Asks to call a teacher anonymously with an invitation code (may be empty), carrying the
 * topic messages for the call ("msg.yuyue" ...). Posted inside a {@link CallAction}.
 */
public class InviteCode extends CourseAction {

    private final String mCode;
    private final HashMap<String, String> mTopicMessage = new HashMap<>();

    public InviteCode(String code) {
        super(ClassEventType.AnonymousJoinClass, null, code);
        mCode = code;
    }

    public void put(String topic, String message) {
        mTopicMessage.put(topic, message);
    }

    public String getInviteCode() {
        return mCode;
    }

    public HashMap<String, String> getTopicMessage() {
        return mTopicMessage;
    }
}
