/*
 * Holds the fields every whiteboard stroke shares (id, version, frame, related id, color, width,
 * user, terminal, modify type, freezing), while each subclass supplies its own geometry through
 * buildPath, two eraseStroke hit tests and a packDraw/unpackDraw pair for its binary payload.
 * newInstance clones a stroke by choosing a concrete class from the current type and then calling
 * copyProperty on it. Subclasses that override copyProperty must call super first so the shared
 * fields are kept. Subclasses with extra fields must read them in unpackDraw in exactly the order
 * packDraw writes them.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;

/**
 * 笔画基类
 */
public abstract class Stroke {

    /**
     * 图形类别
     */
    private StrokeType type = StrokeType.Brush;
    /**
     * 图元笔画Id
     */
    private String strokeId;
    /**
     * 图元版本号
     */
    private int version;
    /**
     * 所属的板书帧id
     */
    private String frameId;
    /**
     * 笔画关联的笔画Id
     */
    private String relatedStrokeId;
    /**
     * 颜色
     */
    private int color;
    /**
     * 线条宽度
     */
    private byte strokeWidth;
    /**
     * 用户id
     */
    private long uid;

    /**
     * 终端类型
     */
    private short terminal = 2000;

    /**
     * 修改类型
     */
    private byte modifyType = 0;

    /**
     * 是否冻结图层
     */
    private boolean freezing = false;

    /**
     * Besides setType, this is the only place the type is fixed, and each subclass passes its own
     * StrokeType here.
     */
    public Stroke(StrokeType type) {
        this.type = type;
    }

    /**
     * 创建自己,并复制属性
     */
    public Stroke newInstance() {
        Stroke st = null;
        // The concrete class is chosen from getType(). Types without a case here, such as Arrow,
        // fall back to StrokeBrush, so the clone then reports Brush instead of the source's type.
        switch (getType()) {
            case Brush:
                st = new StrokeBrush();
                break;
            case Erase:
                st = new StrokeErase();
                break;
            case Line:
                st = new StrokeLine();
                break;
            case BrokenLine:
                st = new StrokeBrokenLine();
                break;
            case Ellipse:
                st = new StrokeEllipse();
                break;
            case Polygon:
                st = new StrokePolygon();
                break;
            case Parallelogram:
                st = new StrokeParallelogram();
                break;
            case Pentagram:
                st = new StrokePentagram();
                break;
            case PatternRecognitionBrush:
                st = new StrokePatternRecognitionBrush();
                break;
            case Rectangle:
                st = new StrokeRectangle();
                break;
            case RoundedRectangle:
                st = new StrokeRoundedRectangle();
                break;
            case RightAngleTriangle:
                st = new StrokeRightAngleTriangle();
                break;
            case Circle:
                st = new StrokeCircle();
                break;
            case Trapezoid:
                st = new StrokeTrapezoid();
                break;
            case Diamond:
                st = new StrokeDiamond();
                break;
            case IsoscelesTriangle:
                st = new StrokeIsoscelesTriangle();
                break;
            case Square:
                st = new StrokeSquare();
                break;
            default:
                st = new StrokeBrush();
        }
        // copyProperty runs on the new object, so subclass overrides also copy their own fields
        // (points, center, fill). freezing is not copied, so the clone starts unfrozen.
        st.copyProperty(this);
        return st;
    }

    /**
     * 拷贝属性
     */
    public void copyProperty(Stroke stroke) {
        this.version = stroke.version;
        this.frameId = stroke.frameId;
        this.strokeId = stroke.strokeId;
        this.relatedStrokeId = stroke.relatedStrokeId;
        this.color = stroke.color;
        this.strokeWidth = stroke.strokeWidth;
        // terminal is reset to 2000 instead of being taken from the source. type and freezing are
        // left as they already are on this object.
        this.terminal = 2000;
        this.modifyType = stroke.modifyType;
        this.uid = stroke.uid;
    }

    /**
     * 构建路径
     */
    public abstract Path buildPath(RectF viewRect, Rect logicRect);

    /**
     * 判断指定的两点间的线段是否要擦除
     */
    public abstract boolean eraseStroke(Point begin, Point end, RectF viewRect, Rect logicRect);

    /**
     * 判断指定位置的圆是否要擦除
     */
    public abstract boolean eraseStroke(Point point, double radius, RectF viewRect, Rect logicRect);

    public int getColor() {
        return color;
    }

    public String getFrameId() {
        return frameId;
    }

    public byte getModifyType() {
        return modifyType;
    }

    public String getRelatedStrokeId() {
        return relatedStrokeId;
    }

    public String getStrokeId() {
        return strokeId;
    }

    public byte getStrokeWidth() {
        return strokeWidth;
    }

    public short getTerminal() {
        return terminal;
    }

    public StrokeType getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public int getVersion() {
        return version;
    }

    public boolean isErase() {
        // modifyType is a byte and is widened to int for the comparison, so only the value 1
        // counts as erased.
        return modifyType == ModifyType.Erase;
    }

    public boolean isFreezing() {
        return freezing;
    }

    public boolean isTransShape() {
        // True only for the value 4.
        return modifyType == ModifyType.TransShape;
    }

    /**
     * Writes only the subclass's geometry payload, so unpackDraw must read the same fields in the
     * same order.
     */
    public abstract void packDraw(ByteBuffer buffer);

    public void setColor(int color) {
        this.color = color;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public void setFreezing(boolean freezing) {
        this.freezing = freezing;
    }

    public void setModifyType(byte modifyType) {
        this.modifyType = modifyType;
    }

    public void setRelatedStrokeId(String relatedStrokeId) {
        this.relatedStrokeId = relatedStrokeId;
    }

    public void setStrokeId(String strokeId) {
        this.strokeId = strokeId;
    }

    public void setStrokeWidth(byte strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTerminal(short terminal) {
        this.terminal = terminal;
    }

    public void setType(StrokeType type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Counterpart of packDraw: it overwrites the geometry fields from the buffer's current
     * position.
     */
    public abstract void unpackDraw(ByteBuffer buffer);

    /**
     * 操作类型
     */
    public interface ModifyType {

        /**
         * 无
         */
        public static final int NoModify = 0;

        /**
         * 图元被擦除
         */
        public static final int Erase = 1;

        /**
         * 移动
         */
        public static final int Move = 2;

        /**
         * 编辑
         */
        public static final int Edit = 3;

        /**
         * 转换形状
         */
        public static final int TransShape = 4;
    }

}
