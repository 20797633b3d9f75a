/*
 * Base for shapes defined by a begin and an end point, shared by subclasses through the getters.
 * copyProperty copies the points from another two-point stroke or takes them from a brush's point
 * list. packDraw and unpackDraw move the points as four ints in x, y, x, y order, and subclasses
 * append their own fields after that.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Point;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class StrokeTwoPoint extends Stroke {
    private static final String TAG = "StrokeTwoPoint";
    private Point beginPoint;
    private Point endPoint;
    
    public StrokeTwoPoint(StrokeType type) {
        super(type);
    }
    
    @Override
    public void copyProperty(Stroke from) {
        super.copyProperty(from);
        
        if (from instanceof StrokeTwoPoint) {
            StrokeTwoPoint fromTwoPoint = (StrokeTwoPoint)from;

            this.beginPoint = new Point(fromTwoPoint.beginPoint.x, fromTwoPoint.beginPoint.y);
            this.endPoint = new Point(fromTwoPoint.endPoint.x, fromTwoPoint.endPoint.y);
        }
        else if (from instanceof StrokeBrush) {
            List<Point> brushPoints = ((StrokeBrush) from).getPoints();

            if (null != brushPoints && brushPoints.size() >= 3) {
                beginPoint = new Point(brushPoints.get(0).x, brushPoints.get(0).y);
                endPoint = new Point(brushPoints.get(2).x, brushPoints.get(2).y);
            } else if (null != brushPoints && brushPoints.size() == 2) {
                beginPoint = new Point(brushPoints.get(0).x, brushPoints.get(0).y);
                endPoint = new Point(brushPoints.get(1).x, brushPoints.get(1).y);
            } else {
                Logger.d(TAG, "copyProperty points size error");
            }
        } else {
            Logger.d(TAG, "copyProperty stroke type error");
        }
    }
    
    @Override
    public void packDraw(ByteBuffer buf) {
        // Nothing is written if either point is unset, so the buffer gets zero ints instead of
        // four in that case.
        if (null == beginPoint || null == endPoint || null == buf) {
            return;
        }
        
        buf.putInt(beginPoint.x);
        buf.putInt(beginPoint.y);
        buf.putInt(endPoint.x);
        buf.putInt(endPoint.y);
    }
    
    @Override
    public void unpackDraw(ByteBuffer buf) {
        if (null == buf) {
            return;
        }
        
        // New Point objects are created so that an unpacked stroke shares no state with earlier
        // points.
        this.beginPoint = new Point();
        this.endPoint = new Point();
        
        this.beginPoint.x = DensityUtils.readInt(buf);
        this.beginPoint.y = DensityUtils.readInt(buf);
        this.endPoint.x = DensityUtils.readInt(buf);
        this.endPoint.y = DensityUtils.readInt(buf);
    }

    /**
     * This returns the live Point, so changes made through it alter the stroke. The setters store
     * the given reference without copying it.
     */
    public Point getBeginPoint() {
        return beginPoint;
    }

    public void setBeginPoint(Point beginPoint) {
        this.beginPoint = beginPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }
}
