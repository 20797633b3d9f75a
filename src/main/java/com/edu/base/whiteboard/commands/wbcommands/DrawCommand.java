/*
 * Carries one stroke drawn on a frame by a sender, with its color and pen width set separately.
 * The stroke id is passed to PaintCommand as the paint id. Execution is handed to the listener
 * from setExecuteListener, and the command returns 2 without one.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import android.text.TextUtils;

import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.strokes.Stroke;

/*
    绘制命令
 */

public class DrawCommand extends PaintCommand {

    ICommandExecuteListener<DrawCommand> executeListener;

    private Stroke stroke;//stroke的信息
    /**
     * color and penWidth stay 0 until their setters run.
     */
    private int color;//stroke的颜色
    private byte penWidth;//stroke的画笔宽度
    public DrawCommand(PlatformUid.Uid senderId, String frameId, Stroke stroke) {
        // The super call must come first, so stroke.getStrokeId runs before frameId is checked. A
        // null stroke throws NullPointerException, and an empty or null frameId throws
        // IllegalArgumentException only after the superclass has been built.
        super(senderId, frameId, stroke.getStrokeId());
        if (TextUtils.isEmpty(frameId)) {
            throw new IllegalArgumentException("frameId is empty.");
        }
        this.stroke = stroke;
    }

    public DrawCommand(PlatformUid.Uid senderId, String frameId, Stroke stroke, long seqId) {
        super(senderId, frameId, stroke.getStrokeId(), seqId);
        if (TextUtils.isEmpty(frameId)) {
            throw new IllegalArgumentException("frameId is empty.");
        }
        this.stroke = stroke;
    }

    @Override
    public boolean pauseSend() {
        return false;
    }

    @Override
    protected int onExecute() {
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }
        return 2;
    }

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public int getColor() {
        return color;
    }

    public byte getPenWidth() {
        return penWidth;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPenWidth(byte penWidth) {
        this.penWidth = penWidth;
    }

    public void setExecuteListener(ICommandExecuteListener<DrawCommand> executeListener) {
        this.executeListener = executeListener;
    }

    @Override
    public String toString() {
        return "DrawCommand{" +
                "strokeTpye=" + stroke.getType() +
                "," + super.toString() +
                '}';
    }
}
