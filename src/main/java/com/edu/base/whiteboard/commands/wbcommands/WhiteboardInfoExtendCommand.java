/*
 * Carries a list of frame ids and the current FrameInfo, and hands execution to a typed
 * ICommandExecuteListener whose result it returns. With no listener set, onExecute returns 2. It
 * always takes an explicit seq, so it uses WCommand's seq constructor and gets type 10.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.FrameInfo;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardInfoExtendCommand extends WCommand {

    private static final String TAG = "TCN:TPro:TCmd:GoFrameCommand";

    /**
     * The empty-list initializer is always overwritten by the constructor argument, so passing
     * null leaves this field null.
     */
    private List<String> frameidLists = new ArrayList<>();// 翻的新frame id

    private FrameInfo frameInfo;// 所在 frame info对象

    private ICommandExecuteListener<WhiteboardInfoExtendCommand> executeListener;

    public WhiteboardInfoExtendCommand(List<String> frameidLists, FrameInfo frameInfo, long seq) {
        super(seq);
        this.frameidLists = frameidLists;
        this.frameInfo = frameInfo;
    }

    @Override
    public int onExecute() {
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public List<String> getFrameidLists() {
        return frameidLists;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener<WhiteboardInfoExtendCommand> executeListener) {
        this.executeListener = executeListener;
    }

    /**
     * Prints only the two fields, without super.toString, unlike the other commands here.
     */
    @Override
    public String toString() {
        return "WhiteboardInfoExtendCommand{" +
                "frameidLists=" + frameidLists +
                ", frameInfo=" + frameInfo +
                '}';
    }
}
