/*
 * Erases one earlier paint, named by toBeErasedPaintId, on a frame; the command's own paintId goes
 * to PaintCommand. Nothing is validated here, and execute hands the command to the listener from
 * setExecuteListener, returning 2 when none is set.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.PlatformUid;

/*
    橡皮擦命令
 */

public class EraseCommand extends PaintCommand {

    private final String toBeErasedPaintId; //被删除的PaintId

    /**
     * Package-private, so classes in this package can also assign it directly without calling
     * setExecuteListener.
     */
    ICommandExecuteListener<EraseCommand> executeListener;

    /**
     * Same arguments as the other constructor, plus an explicit seqId passed on to PaintCommand.
     */
    public EraseCommand(PlatformUid.Uid senderId, String frameId, String paintId, String toBeErasedPaintId, long seqId) {
        super(senderId, frameId, paintId, seqId);
        this.toBeErasedPaintId = toBeErasedPaintId;
    }

    public EraseCommand(PlatformUid.Uid senderId, String frameId, String paintId, String toBeErasedPaintId) {
        super(senderId, frameId, paintId);
        this.toBeErasedPaintId = toBeErasedPaintId;
    }

    @Override
    protected int onExecute() {
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    @Override
    public String toString() {
        return "EraseCommand{" +
                "ErasedPaintId=" + toBeErasedPaintId +
                '}' +
                super.toString();
    }

    public String getToBeErasedPaintId() {
        return toBeErasedPaintId;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener<EraseCommand> executeListener) {
        this.executeListener = executeListener;
    }
}
