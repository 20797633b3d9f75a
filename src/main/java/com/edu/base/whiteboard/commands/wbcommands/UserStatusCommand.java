/*
 * Carries a status string with the same sending rules as the user list and message commands: no
 * session needed, permanent send, and onExecute returns 1 without local work.
 */
package com.edu.base.whiteboard.commands.wbcommands;

public class UserStatusCommand extends WCommand {

    /**
     * Set only by the constructor and never changed afterwards; a null status is stored as given.
     */
    private String status;

    public UserStatusCommand(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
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
        return "UserStatusCommand{" +
                "status=" + status +
                "}" + super.toString();
    }
}
