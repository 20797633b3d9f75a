/*
 * Abstract base for vector-drawing commands that holds the frame, sender and paint ids, a
 * timestamp and a last-command start time. Both constructors fill a zero sender uid from the paint
 * id through PaintUtils. The variant without seq implicitly calls WCommand's no-argument
 * constructor, so its sequence comes from the whiteboard counter. pauseSend returns false for
 * every subclass that does not override it.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.base.utils.PaintUtils;
import com.edu.base.whiteboard.models.PlatformUid;

/**
 * 绘制矢量图类
 */
public abstract class PaintCommand extends WCommand {

    private long timeStamp;

    protected final String frameId;
    protected final PlatformUid.Uid senderId;
    protected final String paintId;

    private long startTimeForLast;

    /**
     * Passing true stamps the current wall-clock millis and false resets the mark to 0.
     * getLastCommandStartTime therefore returns 0 whenever the mark was cleared or never set.
     */
    public void setLastCommand(boolean lastCommandStartTime) {
        if(lastCommandStartTime) {
            this.startTimeForLast = System.currentTimeMillis();
        }else{
            this.startTimeForLast = 0L;
        }
    }

    public PaintCommand(final PlatformUid.Uid senderId,
                        final String frameId,
                        final String paintId,
                        final long seq) {
        super(seq);

        this.frameId = frameId;
        this.senderId = senderId;
        this.paintId = paintId;
        // Writes into the Uid object the caller passed in, not into a copy, so every holder of
        // that object sees the derived uid.
        if(this.senderId.uid == 0) this.senderId.uid = PaintUtils.creatorUidWithPaintId(paintId);
    }

    public PaintCommand(final PlatformUid.Uid senderId,
                        final String frameId,
                        final String paintId) {
        this.frameId = frameId;
        this.senderId = senderId;
        this.paintId = paintId;
        if(this.senderId.uid == 0) this.senderId.uid = PaintUtils.creatorUidWithPaintId(paintId);
    }

    @Override
    public boolean pauseSend() {
        return false;
    }

    @Override
    public String toString() {
        return "PaintCommand{" +
                "frameId='" + frameId +
                ", senderId=" + senderId +
                ", paintId=" + paintId +
                "," + super.toString() +
                '}';
    }

    public String getFrameId() {
        return frameId;
    }

    public long getLastCommandStartTime(){
        return startTimeForLast;
    }

    public String getPaintId() {
        return paintId;
    }

    public PlatformUid.Uid getSenderId() {
        return this.senderId;
    }
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(final long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
