/*
 * Carries a KeyValue message and a list of target uids. Like the other user commands, it needs no
 * session, is sent permanently and returns 1 from onExecute without local work.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.models.KeyValue;

import java.util.ArrayList;

/**
 * 发送消息给某个用户
 */
public class UserMessageCommand extends WCommand {

    private final ArrayList<Long> uids;
    private final KeyValue message;

    /**
     * Keeps the caller's list and message by reference, so later changes to the list show in
     * getUids.
     */
    public UserMessageCommand(ArrayList<Long> uids, KeyValue message) {
        this.uids = uids;
        this.message = message;
    }

    public KeyValue getMessage() {
        return message;
    }

    public ArrayList<Long> getUids() {
        return uids;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    @Override
    public boolean needSession() {
        return false;
    }

    @Override
    public boolean permanentSend() {
        return true;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    @Override
    public String toString() {
        return "UserMessageCommand{" +
                "message=" + message +
                "}" + super.toString();
    }
}
