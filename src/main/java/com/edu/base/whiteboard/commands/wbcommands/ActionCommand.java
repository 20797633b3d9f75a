/*
 * Wraps a WAction as a session-bound command whose execution always returns 1; only its retry
 * value depends on the action.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.wbdatas.WAction;

public class ActionCommand extends WCommand {

    public final WAction action;

    public ActionCommand(WAction action, long seqId) {
        super(seqId);
        this.action = action;
    }

    /**
     * No seqId is given here, so the implicit no-argument WCommand constructor runs.
     */
    public ActionCommand(WAction action) {
        this.action = action;
    }

    @Override
    public boolean needSession() {
        return true;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    @Override
    public byte retryStrategy() {
        // Begin-class and stop-class actions and their acks return 20, and every other cmd returns
        // 0. The action is not null-checked, so a null action throws NullPointerException here.
        switch (action.cmd) {
            //开始上课、结束上课相关命令
            case WbCmdBeginClassAck:
            case WbCmdStopClassAck:
            case WbCmdStopClass:
            case WbCmdBeginClass:
                return 20;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "ActionCommand{" +
                "action=" + action +
                '}' +
                super.toString();
    }
}
