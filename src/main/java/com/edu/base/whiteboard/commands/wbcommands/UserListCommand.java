/*
 * Carries no data: needSession is false, permanentSend is true and onExecute returns 1 at once.
 * Its seq comes from WCommand's no-argument constructor.
 */
package com.edu.base.whiteboard.commands.wbcommands;

/**
 * 获取用户列表
 */
public class UserListCommand extends WCommand {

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
        return "UserListCommand{" +
                "}" + super.toString();
    }
}
