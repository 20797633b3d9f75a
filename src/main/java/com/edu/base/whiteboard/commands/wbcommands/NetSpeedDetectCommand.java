/*
 * Whiteboard command that carries a caller-supplied sequence id and does no local work, with
 * onExecute returning 1 at once.
 */
package com.edu.base.whiteboard.commands.wbcommands;

public class NetSpeedDetectCommand  extends WCommand {

    private final int sequenceId;

    /**
     * The no-argument WCommand constructor runs first, so the command's own seq comes from the
     * whiteboard counter and is separate from sequenceId.
     */
    public NetSpeedDetectCommand(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    @Override
    public String toString() {
        return "NetSpeedDetectCommand{" +
                "sequenceId=" + sequenceId +
                "}" + super.toString();
    }
}
