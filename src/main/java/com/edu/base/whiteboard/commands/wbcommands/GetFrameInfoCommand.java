/*
 * Requests the info of one frame by id. The id is not validated, onExecute always returns 1 so
 * execute ends in state 200, and the retry value is 20.
 */
package com.edu.base.whiteboard.commands.wbcommands;

public class GetFrameInfoCommand extends WCommand {

    private final String frameId; //frame的id

    public GetFrameInfoCommand(String frameId) {
        this.frameId = frameId;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    public String getFrameId() {
        return frameId;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    @Override
    public String toString() {
        return "GetFrameInfoCommand{" +
                "frameId=" + frameId +
                '}' + super.toString();
    }
}
