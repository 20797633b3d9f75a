package com.yy.android.tutor.biz.command;

import android.content.Context;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.common.utils.EventBus;

import java.util.HashMap;

/**
 * Asks to join a consulting call anonymously with an invitation code (may be empty), carrying
 * topic messages for the call ("msg.yuyue" ...). {@link #send(Context)} posts it as a
 * {@link Command}.
 */
public class AnonymousJoinTutorCommand extends ClassEvent {

    private final String mInviteCode;
    private final HashMap<String, String> mTopicMessage = new HashMap<>();

    public AnonymousJoinTutorCommand(String inviteCode) {
        super(ClassEventType.AnonymousJoinClass, inviteCode);
        mInviteCode = inviteCode;
    }

    public void put(String topic, String message) {
        mTopicMessage.put(topic, message);
    }

    public void send(Context context) {
        EventBus.getInstance().post(new Command(this, null, context));
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public HashMap<String, String> getTopicMessage() {
        return mTopicMessage;
    }
}
