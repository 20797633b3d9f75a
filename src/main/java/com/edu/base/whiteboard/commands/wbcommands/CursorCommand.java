/*
 * Applies a remote cursor trail to the whiteboard. The fields are filled through setters after
 * construction, then execute runs onExecute. onExecute reads the inherited mWhiteboard, skips
 * cursors sent by the local uid, and passes the frame id, trace and timestamp to the session's
 * moveCursor. Color and type are only stored and exposed by getters; they are not passed to
 * moveCursor.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.models.CursorTraceData;
import com.edu.base.whiteboard.sesssion.ISession;

import java.util.List;

/*
    鼠标相关命令
 */

public class CursorCommand extends WCommand {

    private static final String TAG = "TCN:TPro:TCmd:CursorCommand"; //日志Tag

    private int cursorColor; //光标颜色
    private byte cursorType; //光标类型
    private String frameId; //frameId
    private List<CursorTraceData> cursorTrack; //移动轨迹
    private long timestamp; //光标消息的时间戳
    private long senderUid; //发送该消息的Uid

    public CursorCommand() {
        super();
    }

    public CursorCommand(long seqId) {
        super(seqId);
    }

    @Override
    protected int onExecute() {
        // Returns 2, so execute records state 500, when the whiteboard or, further down, its
        // session is missing.
        if (mWhiteboard == null) {
            BaseLog.e(TAG, "onExecute failed, whiteboard is null.");
            return 2;
        }


        // senderUid defaults to 0, so setSenderUid must run before execute or the comparison is
        // made against 0.
        if (getSenderUid() == mWhiteboard.myUid()) {
            //不处理自己发出的光标
            return 1;
        }
        ISession session = mWhiteboard.getSession();
        if (session == null) {
            BaseLog.e(TAG, "onExecute failed, whiteboard session is null.");
            return 2;
        }
        session.moveCursor(getFrameId(), cursorTrack, getTimestamp());
        return 1;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public List<CursorTraceData> getCursorTrack() {
        return cursorTrack;
    }

    public byte getCursorType() {
        return cursorType;
    }

    public String getFrameId() {
        return frameId;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public byte retryStrategy() {
        return 0;
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }

    public void setCursorTrack(List<CursorTraceData> cursorTrack) {
        this.cursorTrack = cursorTrack;
    }

    public void setCursorType(byte cursorType) {
        this.cursorType = cursorType;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Unlike most commands here, super.toString is not appended, so seqId and direction are
        // absent from the log text.
        return "CursorCommand{" +
                "frameId=" + frameId +
                '}';
    }
}
