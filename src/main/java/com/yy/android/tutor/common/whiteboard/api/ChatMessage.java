package com.yy.android.tutor.common.whiteboard.api;

import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * A key-value message between users of a whiteboard session: its sender and the uids it goes to.
 */
public class ChatMessage {
    private final ArrayList<Long> toUids = new ArrayList<Long>();
    private final PlatformUid.Uid sender;
    private final KeyValue message;

    public ChatMessage(long fromUid, short fromTerminal, KeyValue message) {
        this.sender = new PlatformUid.Uid(fromUid, fromTerminal);
        this.message = message;
    }

    /**
     * Adds a receiver; ids of 0 or less are dropped.
     */
    public void addToUid(long toUid) {
        if (toUid > 0) {
            toUids.add(toUid);
        }
    }

    public PlatformUid.Uid getSender() {
        return sender;
    }

    /**
     * The uids the message goes to.
     */
    public ArrayList<Long> getToUids() {
        return toUids;
    }

    public KeyValue getMessage() {
        return message;
    }

    public KeyValue getKeyValue() {
        return message;
    }

    public boolean isValid() {
        return message != null && !StringUtils.isEmpty(message.key);
    }

    @Override
    public String toString() {
        return "ChatMessage{sender=" + sender + ", to=" + toUids + ", message=" + message + '}';
    }
}
