/*
 * Clears the paint on one frame for a sender given as a PlatformUid.Uid. execute simply forwards
 * to the listener set by setExecuteListener and returns 2 when none is set.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.PlatformUid;

/*
    清空Paint命令
 */

public class ClearPaintCommand extends WCommand {

    /**
     * A PlatformUid.Uid, not a long, so this getSenderId does not match ICommandWithSender, which
     * this class does not implement.
     */
    private PlatformUid.Uid senderId; //发送该命令的Uid
    /**
     * Not validated, and it may be replaced through setFrameId before the command executes.
     */
    private String frameId; //要清空Paint的frameId

    private ICommandExecuteListener<ClearPaintCommand> executeListener;

    public ClearPaintCommand(String frameId, PlatformUid.Uid senderId) {
        this.frameId = frameId;
        this.senderId = senderId;
    }

    public ClearPaintCommand(String frameId, PlatformUid.Uid senderId, long seqId) {
        super(seqId);
        this.frameId = frameId;
        this.senderId = senderId;
    }

    @Override
    protected int onExecute() {
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    public String getFrameId() {
        return frameId;
    }

    public PlatformUid.Uid getSenderId() {
        return senderId;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener<ClearPaintCommand> executeListener) {
        this.executeListener = executeListener;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

}
