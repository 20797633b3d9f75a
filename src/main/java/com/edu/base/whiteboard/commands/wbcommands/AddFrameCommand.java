/*
 * Adds one frame sent by a given uid. The frame is checked for null when the command is built.
 * execute then calls onExecute, which rejects a frame with an empty id and otherwise hands the
 * command to the listener set by setExecuteListener. The listener's return value becomes the
 * command's result, so it decides whether Command.execute records state 200 or 500.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import android.text.TextUtils;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.ICommandWithSender;
import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.frame.IFrame;

/*
    添加Frame命令
 */

public class AddFrameCommand extends WCommand implements ICommandWithSender {

    private static final String TAG = "TCN:TPro:TCmd:AddFrameCommand"; //日志Tag

    private final IFrame frame; //输入的Frame信息
    private final long senderId; //发送该Frame的Uid
    /**
     * Only written by setStartTime and read by getStartTime; it stays 0 until set.
     */
    private long startTime = 0; //开始时间

    private ICommandExecuteListener<AddFrameCommand> executeListener;

    public AddFrameCommand(IFrame frame, long senderId) {
        if (frame == null) {
            throw new NullPointerException("frame is null");
        }
        this.senderId = senderId;
        this.frame = frame;
    }

    public AddFrameCommand(IFrame frame, long senderId, long seqId) {
        super(seqId);
        if (frame == null) {
            throw new NullPointerException("frame is null");
        }
        this.senderId = senderId;
        this.frame = frame;
    }


    @Override
    protected int onExecute() {
        // TextUtils.isEmpty is true for a null or empty id; returning 2 makes execute record state
        // 500.
        if (TextUtils.isEmpty(frame.getId())) {
            BaseLog.e(TAG, "frame id is empty, will not execute or retry.");
            return 2;
        }
        // setExecuteListener must be called before execute; without a listener the command also
        // returns 2.
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    @Override
    public String toString() {
        return "AddFrameCommand{" +
                "frame=" + frame +
                '}' +
                super.toString();
    }

    public IFrame getFrame() {
        return frame;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener<AddFrameCommand> executeListener) {
        this.executeListener = executeListener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
