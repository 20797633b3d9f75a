/*
 * Holds the two end points shared by two-point strokes and moves them through a ByteBuffer as
 * drawing data. packDraw writes four ints in the order begin x, begin y, end x, end y, and
 * unpackDraw reads them back in that same order, so the two must always change together.
 * copyProperty fills the points either from another two-point stroke or from a brush stroke's
 * point list.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Point;
import android.util.Log;

import com.edu.base.base.utils.ByteUtils;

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
    public void copyProperty(Stroke stroke) {
        super.copyProperty(stroke);
        if(stroke instanceof StrokeTwoPoint) {
            StrokeTwoPoint strokeTwoPoint = (StrokeTwoPoint) stroke;
            // Both points are rebuilt as new Point objects, so later edits to the source stroke's
            // points do not move this stroke.
            beginPoint = new Point(strokeTwoPoint.beginPoint.x, strokeTwoPoint.beginPoint.y);
            endPoint = new Point(strokeTwoPoint.endPoint.x, strokeTwoPoint.endPoint.y);
        }
        else if(stroke instanceof StrokeBrush) {
            List<Point> points = ((StrokeBrush) stroke).getPoints();
            // With three or more brush points the end comes from index 2, not the last point; e.g.
            // points (0,0),(5,5),(9,9),(12,12) give begin (0,0) and end (9,9). A null list or
            // fewer than two points leaves both points unchanged and only logs.
            if(points != null && points.size() >= 3) {
                beginPoint = new Point(points.get(0).x, points.get(0).y);
                endPoint = new Point(points.get(2).x, points.get(2).y);
            }
            else if(points != null && points.size() == 2) {
                beginPoint = new Point(points.get(0).x, points.get(0).y);
                endPoint = new Point(points.get(1).x, points.get(1).y);
            }
            else {
                Log.e(TAG, "copyProperty points size error");
            }
        }
        else {
            Log.e(TAG, "copyProperty stroke type error");
        }
    }

    public Point getBeginPoint() {
        return beginPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setBeginPoint(Point beginPoint) {
        this.beginPoint = beginPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public void packDraw(ByteBuffer byteBuffer) {
        // Nothing is written if either point is unset, so the buffer then holds no point data for
        // this stroke.
        if(beginPoint == null || endPoint == null || byteBuffer == null) {
            return;
        }
        ByteUtils.pushInt(byteBuffer, beginPoint.x);
        ByteUtils.pushInt(byteBuffer, beginPoint.y);
        ByteUtils.pushInt(byteBuffer, endPoint.x);
        ByteUtils.pushInt(byteBuffer, endPoint.y);
    }

    @Override
    public void unpackDraw(ByteBuffer byteBuffer) {
        if(byteBuffer == null) {
            return;
        }
        beginPoint = new Point();
        endPoint = new Point();
        beginPoint.x = ByteUtils.popInt(byteBuffer);
        beginPoint.y = ByteUtils.popInt(byteBuffer);
        endPoint.x = ByteUtils.popInt(byteBuffer);
        endPoint.y = ByteUtils.popInt(byteBuffer);
    }
}
