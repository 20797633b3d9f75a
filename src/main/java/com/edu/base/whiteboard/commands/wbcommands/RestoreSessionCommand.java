/*
 * AcquireSessionCommand that also carries the id of the session to restore; seq and both delays go
 * to the parent unchanged.
 */
package com.edu.base.whiteboard.commands.wbcommands;

public class RestoreSessionCommand extends AcquireSessionCommand {
    final public String sessionId;

    public RestoreSessionCommand(String sessionId, long seq, long yyChanelDelay, long socketDelay) {
        super(seq, yyChanelDelay, socketDelay);
        this.sessionId = sessionId;
    }
}
