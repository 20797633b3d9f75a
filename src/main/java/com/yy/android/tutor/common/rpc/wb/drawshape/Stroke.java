/*
 * Abstract base for whiteboard shapes. It holds the properties every shape shares and leaves erase
 * hit tests, path building and binary packing of geometry to subclasses. newInstance picks a
 * concrete subclass from the type field and then calls copyProperty on the new object. Because of
 * that, a subclass that overrides copyProperty, such as StrokeBrush, also copies its own data.
 * Each subclass constructor fixes the type, but setType can change it, and that changes what
 * newInstance builds.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;

/**
 * 所有图形的基类
 * */
public abstract class Stroke {
    /** 该stroke所属于的帧ID*/
    private String frameId;
    /**
     * The field initializer that sets Brush runs before this body, so the type passed in here
     * always wins.
     */
    public Stroke(StrokeType type) {
        this.type = type;
    }

    /** 涂鸦者*/
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** 涂鸦ID */
    private String strokeId;

    public String getStrokeId() {
        return strokeId;
    }

    /** 画笔宽度 */
    private byte strokeWidth;

    public void setStrokeWidth(byte strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
    public byte getStrokeWidth() {
        return strokeWidth;
    }

    /** 画笔颜色
     * @see StrokePenColor */
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private StrokeType type = StrokeType.Brush;

    public StrokeType getType() {
        return type;
    }

    public void setType(StrokeType type) {
        this.type = type;
    }

    public boolean isErase() {
        return modifyType == ModifyType.Erase;
    }

    public boolean isTransShape() {
        return modifyType == ModifyType.TransShape;
    }

    /** 相关的stroke ID，对应橡皮擦，为橡皮擦擦除的stroke ID，对应刷子，为对应的橡皮擦的stroke ID*/
    private String relatedStrokeId;

    public String getRelatedStrokeId() {
        return relatedStrokeId;
    }

    public void setRelatedStrokeId(String relatedStrokeId) {
        this.relatedStrokeId = relatedStrokeId;
    }

    public void setStrokeId(String strokeId) {
        this.strokeId = strokeId;
    }

    /** 图形间的层级区分使用的宽
     * */
    private short terminal = 2000;

    /**
     * The default is 2000. copyProperty resets this to 2000 rather than copying the source value,
     * so a copy loses anything set through setTerminal.
     */
    public short getTerminal() {
        return terminal;
    }

    public void setTerminal(short terminal) {
        this.terminal = terminal;
    }

    private int version;
    public int getVersion() {
        return this.version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    /**
     * Holds one of the ModifyType values. They are declared as int but all fit in a byte; isErase
     * and isTransShape compare against them after widening.
     */
    private byte modifyType = ModifyType.NoModify;

    public byte getModifyType() {
        return modifyType;
    }

    public void setModifyType(byte modifyType) {
        this.modifyType = modifyType;
    }

    /** 图形冻结标记
     * */
    private boolean freezing = false;

    public boolean isFreezing() {
        return freezing;
    }

    public void setFreezing(boolean freezing) {
        this.freezing = freezing;
    }

    /**
     * Point eraser: reports whether an eraser at oldPt with the given width touches this shape.
     * The two rectangles let subclasses map view positions to logical coordinates.
     */
    public abstract boolean eraseStroke(Point oldPt, double width, RectF screenRect, Rect drawRegionRect);

    /**
     * Segment eraser: reports whether the eraser's movement from originalPt1 to originalPt2
     * crosses this shape.
     */
    public abstract boolean eraseStroke(Point originalPt1, Point originalPt2, RectF screenRect, Rect drawRegionRect);

    /**
     * Builds a Path in view coordinates from the shape's logical data, using the two rectangles
     * for the mapping.
     */
    public abstract Path buildPath(RectF screenRect, Rect drawRegionRect);

    /**
     * Writes only the subclass geometry; the shared properties held here are not written by the
     * subclasses shown.
     */
    public abstract void packDraw(ByteBuffer buffer);

    public abstract void unpackDraw(ByteBuffer buffer);

    /**
     * 依据 type 创建新的 stroke 实例
     * */
    public Stroke newInstance() {
        // Types without a case below, including Arrow, fall to the default and come back as a
        // plain StrokeBrush carrying the copied properties.
        Stroke stroke;

        switch (getType()) {
            case Brush: {
                stroke = new StrokeBrush();
                break;
            }
            case PatternRecognitionBrush: {
                stroke = new StrokePatternRecognitionBrush();
                break;
            }
            case Rectangle: {
                stroke = new StrokeRectangle();
                break;
            }
            case Circle: {
                stroke = new StrokeCircle();
                break;
            }
            case BrokenLine: {
                stroke = new StrokeBrokenLine();
                break;
            }
            case Polygon: {
                stroke = new StrokePolygon();
                break;
            }
            case Erase: {
                stroke = new StrokeErase();
                break;
            }
            case Ellipse: {
                stroke = new StrokeEllipse();
                break;
            }
            case Line: {
                stroke = new StrokeLine();
                break;
            }
            case IsoscelesTriangle: {
                stroke = new StrokeIsoscelesTriangle();
                break;
            }
            case Square: {
                stroke = new StrokeSquare();
                break;
            }
            case Trapezoid: {
                stroke = new StrokeTrapezoid();
                break;
            }
            case Parallelogram: {
                stroke = new StrokeParallelogram();
                break;
            }
            case Diamond: {
                stroke = new StrokeDiamond();
                break;
            }
            case Pentagram: {
                stroke = new StrokePentagram();
                break;
            }
            case RightAngleTriangle: {
                stroke = new StrokeRightAngleTriangle();
                break;
            }
            case RoundedRectangle:{
                stroke = new StrokeRoundedRectangle();
                break;
            }
            default: {
                stroke = new StrokeBrush();
                break;
            }
        }

        // Called on the new object with this as the source, so the new object's class decides what
        // gets copied. For StrokeBrush and its subclasses, this appends this stroke's points to
        // the new, empty list; the Point objects are shared, not duplicated.
        stroke.copyProperty(this);
        return stroke;
    }

    /**
     * 拷贝属性
     * @param src  源stroke
     * */
    public void copyProperty(Stroke src) {
        // type and freezing are not copied. The new object keeps the type its constructor set and
        // starts unfrozen.
        version = src.version;
        frameId = src.frameId;
        strokeId = src.strokeId;
        relatedStrokeId = src.relatedStrokeId;
        color = src.color;
        strokeWidth = src.strokeWidth;
        terminal = 2000;
        modifyType = src.modifyType;
        uid = src.uid;
    }

    /**
     * Interface fields are implicitly public static final ints; a stroke stores the chosen one as
     * a byte in modifyType.
     */
    public interface ModifyType {
        /** 不做修改*/
        int NoModify = 0x00;

        /** 只做擦除*/
        int Erase    = 0x01;

        /** 只移动*/
        int Move     = 0x02;

        /** 编辑*/
        public int Edit = 0x03;

        /** 图形转换*/
        public int TransShape = 0x04;
    }


}
