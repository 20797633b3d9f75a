/*
 * Moves the whiteboard to the frame named by frameId. onExecute rejects an empty id with 2;
 * otherwise it returns the result of the listener set through setExecuteListener, or 2 when none
 * is set. timestamp is fixed at construction, while startTime is set later.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import android.text.TextUtils;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;

/*
   Go frame 到指定Frame
 */

public class GoFrameCommand extends WCommand {

    private static final String TAG = "TCN:TPro:TCmd:GoFrameCommand"; //日志Tag

    private ICommandExecuteListener<GoFrameCommand> executeListener;
    private final String frameId; //指定Frame的Id
    /**
     * Defaults to 0; only written by setStartTime and read by getStartTime.
     */
    private long startTime = 0; //开始时间
    private final long timestamp; //时间

    public GoFrameCommand(String frameId, long timestamp) {
        this.frameId = frameId;
        this.timestamp = timestamp;
    }

    public GoFrameCommand(String frameId, long timestamp, long seqId) {
        super(seqId);
        this.frameId = frameId;
        this.timestamp = timestamp;
    }

    /**
     * Declared public here, widening Command's protected onExecute, so outside code can call it
     * directly, apart from the state handling in execute.
     */
    @Override
    public int onExecute() {
        if (TextUtils.isEmpty(frameId)) {
            BaseLog.e(TAG, "frame id is empty");
            return 2;
        }
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    public String getFrameId() {
        return frameId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener<GoFrameCommand> executeListener) {
        this.executeListener = executeListener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "GoFrameCommand{" +
                "frameId=" + frameId +
                '}' +
                super.toString();
    }
}
