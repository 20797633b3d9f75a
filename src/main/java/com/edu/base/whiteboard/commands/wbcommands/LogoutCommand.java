/*
 * Logout request with no data. It runs without a session, always returns 1 from onExecute, is
 * marked for permanent sending and has a maximum retry count of 1 instead of Command's 3.
 */
package com.edu.base.whiteboard.commands.wbcommands;

public class LogoutCommand extends WCommand {

    @Override
    protected int onExecute() {
        return 1;
    }

    public LogoutCommand() {}

    @Override
    public String toString() {
        // Logs the maximum retry count and hashCode, followed by the base description.
        return "LogoutCommand{" +
                ", maxRetryCount=" + getMaxRetryCount() +
                ", hashCode=" + hashCode() +
                '}' +
                super.toString();
    }

    @Override
    public int getMaxRetryCount() {
        return 1;
    }

    @Override
    public boolean permanentSend() {
        return true;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    @Override
    public boolean needSession() {
        return false;
    }
}
