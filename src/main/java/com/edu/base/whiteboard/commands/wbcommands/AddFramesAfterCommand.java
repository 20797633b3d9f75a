/*
 * Inserts a collection of frames after the frame named by afterFrameId, on behalf of a sender uid.
 * The constructor rejects a null collection, and onExecute rejects an empty one. Otherwise the
 * command goes to the listener from setExecuteListener, whose result becomes the execute result,
 * or 2 when no listener is set.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.ICommandWithSender;
import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.frame.IFrame;

import java.util.Collection;

/*
    在指定Frame后添加Frames的命令
 */

public class AddFramesAfterCommand extends WCommand implements ICommandWithSender {

    private static final String TAG = "TCN:TPro:TCmd:AddFramesAfterCommand"; //日志Tag

    /**
     * Not checked anywhere here; the listener receives it as given, including null.
     */
    private final String afterFrameId; //指定Frame的Id
    /**
     * Stored as the caller's own collection, so changes the caller makes after construction are
     * what onExecute and the listener see.
     */
    private final Collection<IFrame> frames; //输入的要添加的Frame信息
    private final long senderId; //发送该Frame的Uid

    private ICommandExecuteListener<AddFramesAfterCommand> executeListener;

    public AddFramesAfterCommand(String afterFrameId, Collection<IFrame> frames,
                                 long senderId) {
        if (frames == null) {
            throw new NullPointerException("frame is null");
        }
        this.senderId = senderId;
        this.afterFrameId = afterFrameId;
        this.frames = frames;
    }

    @Override
    protected int onExecute() {
        // Because the constructor refuses null, this branch in practice catches an empty
        // collection; returning 2 makes execute record state 500.
        if (frames == null || frames.isEmpty()) {
            BaseLog.e(TAG, "frames is empty, will not execute or retry.");
            return 2;
        }
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    @Override
    public String toString() {
        return "AddFramesAfterCommand{" +
                "frame=" + frames +
                '}' +
                super.toString();
    }

    public String getAfterFrameId() {
        return afterFrameId;
    }

    public Collection<IFrame> getFrames() {
        return frames;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener<AddFramesAfterCommand> executeListener) {
        this.executeListener = executeListener;
    }
}
