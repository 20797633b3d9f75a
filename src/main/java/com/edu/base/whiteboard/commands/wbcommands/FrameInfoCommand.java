/*
 * Delivers a FrameInfo with a millisecond value. onExecute rejects an empty frame id; otherwise it
 * returns whatever the listener from setExecuteListener returns, or 2 when no listener is set.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import android.text.TextUtils;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.FrameInfo;

/*
    Frame信息命令
 */

public class FrameInfoCommand extends WCommand {

    private static final String TAG = "TCN:TPro:TCmd:FrameInfoCommand"; //日志Tag

    private ICommandExecuteListener<FrameInfoCommand> executeListener;
    private long msec; //时间
    private final FrameInfo frameInfo; //frame信息

    /**
     * The two constructors take their arguments in different orders: msec comes first here and
     * second in the other, so the two longs must be placed with care.
     */
    public FrameInfoCommand(long msec, FrameInfo frameInfo, long seqId) {
        super(seqId);
        this.frameInfo = frameInfo;
        this.msec = msec;
    }

    public FrameInfoCommand(FrameInfo frameInfo, long msec) {
        this.frameInfo = frameInfo;
        this.msec = msec;
    }

    @Override
    protected int onExecute() {
        // frameInfo is never null-checked, so a null one throws NullPointerException here.
        if (TextUtils.isEmpty(frameInfo.getFrameId())) {
            BaseLog.e(TAG, "frame id is empty, will not execute or retry.");
            return 2;
        }
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public long getMsec() {
        return msec;
    }

    @Override
    public byte retryStrategy() {
        // Returns 10, where the other commands here return 20 or 0.
        return 10;
    }

    public void setExecuteListener(ICommandExecuteListener<FrameInfoCommand> executeListener) {
        this.executeListener = executeListener;
    }

}
