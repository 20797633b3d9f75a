/*
 * Freehand stroke stored as a list of logical points, with a flag that can close the shape back to
 * its first point. buildPath turns the points into a smoothed curve in view coordinates. The two
 * eraseStroke overloads test an eraser point or an eraser segment against the points. packDraw and
 * unpackDraw move the points to and from a ByteBuffer. getPoints and setPoints share the list
 * itself with callers, so changes made through either side affect this stroke directly.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.GeometryUtils;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 画刷
 */
public class StrokeBrush extends Stroke {
    /**
     * Points are in logical coordinates. The list becomes null only through setPoints(null);
     * getPointSize, isPoints and lastPoint tolerate that case.
     */
    private List<Point> points;             //折线点

    /**
     * When true, buildPath and the segment eraser append the first point to close the outline.
     */
    private boolean mIsPolygon;

    public StrokeBrush(long uid, String strokeId, int color, byte strokeWidth) {
        super(StrokeType.Brush);
        points = new ArrayList<Point>();
        setUid(uid);
        setStrokeId(strokeId);
        setColor(color);
        setStrokeWidth(strokeWidth);
    }

    public StrokeBrush(StrokeType type) {
        super(type);
        points = new ArrayList<Point>();
    }

    public StrokeBrush() {
        super(StrokeType.Brush);
        points = new ArrayList<Point>();
    }

    @Override
    public void copyProperty(Stroke src) {
        // Appends rather than replaces, so points already in this list stay. newInstance calls
        // this on a fresh stroke, whose list starts empty.
        super.copyProperty(src);
        if (src instanceof StrokeBrush) {
            StrokeBrush otherImpl = (StrokeBrush) src;
            points.addAll(otherImpl.getPoints());
        }
    }

    /**
     * A null list here, or a null point in addPoint, is ignored instead of failing.
     */
    public void addPoints(List<Point> pointList) {
        if (pointList != null) {
            points.addAll(pointList);
        }
    }

    public void addPoint(Point pt) {
        if (pt != null) {
            points.add(pt);
        }
    }

    public List<Point> getPoints() {
        return points;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this stroke.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public boolean isPoints() {
        return points != null && !points.isEmpty();
    }

    public boolean isPolygon() {
        return mIsPolygon;
    }

    public void setPolygon(boolean isPolygon) {
        this.mIsPolygon = isPolygon;
    }

    /**
     * Returns null for a null or empty list rather than throwing.
     */
    public Point lastPoint() {
        if (points == null || points.isEmpty()) {
            return null;
        }

        return points.get(points.size() - 1);
    }

    /**
     * 返回当前线段的Path
     */
    @Override
    public Path buildPath(RectF screenRect, Rect drawRegionRect) {
        Path path = new Path();

        PointF pf = new PointF(-1, -1);
        PointF lastPoint = new PointF();

        List<Point> polylines = new ArrayList<Point>(getPoints());
        if (isPolygon()) {
            polylines.add(getPoints().get(0));
        }

        PointF startPoint = null;
        for (Point point : polylines) {
            // lastPoint is reused as the output of each conversion, while pf keeps the previous
            // view point.
            DoodleBoardView.convertLogicPosToView(point, screenRect, drawRegionRect, lastPoint);
            if (pf.x == -1) {
                startPoint = new PointF(lastPoint.x, lastPoint.y);
                path.moveTo(lastPoint.x, lastPoint.y);
            } else {
                startPoint = null;
                // Quadratic smoothing: the previous point is the control point and the midpoint to
                // the current point is the end. For view points (0,0), (10,0), (10,10) this gives
                // moveTo(0,0), quadTo(0,0, 5,0), quadTo(10,0, 10,5), so the curve stops at the
                // midpoint of the last segment.
                path.quadTo(pf.x, pf.y, (lastPoint.x + pf.x) / 2, (lastPoint.y + pf.y) / 2);
            }
            pf.x = lastPoint.x;
            pf.y = lastPoint.y;
        }

        // 此问题是因为path中的所有点为一个点，如果这样需要在moveTo之后在移动一个像素的位置
        if (startPoint != null) {
            path.lineTo(startPoint.x + 1, startPoint.y + 1);
        }

        return path;
    }

    /**
     * 橡皮擦
     */
    @Override
    public boolean eraseStroke(Point originalPt1, Point originalPt2, RectF screenRect, Rect drawRegionRect) {
        // The eraser segment is used as given, with no view-to-logic conversion; screenRect and
        // drawRegionRect are not read in this overload.
        GeometryUtils.Segment origSegment = new GeometryUtils.Segment(originalPt1, originalPt2);
        List<Point> polylines = new ArrayList<Point>(getPoints());
        // When the shape is closed, the edge from the last point back to the first is tested too.
        if (isPolygon()) {
            polylines.add(getPoints().get(0));
        }

        Point oldPoint = null;
        for (Point point : polylines) {
            if (oldPoint == null) {
                oldPoint = point;
                continue;
            }

            GeometryUtils.Segment polySegment = new GeometryUtils.Segment(oldPoint, point);
            if (GeometryUtils.isSegmentIntersect(origSegment, polySegment)) {
                return true;
            }

            oldPoint = point;
        }

        return false;
    }

    @Override
    public boolean eraseStroke(Point oldPt, double width, RectF screenRect, Rect drawRegionRect) {
        List<Point> orignalPts = getPoints();
        Point logicOldPt = new Point();
        DoodleBoardView.convertViewPosToLogic(oldPt.x, oldPt.y, screenRect, drawRegionRect, logicOldPt);

        // Same view-to-logical width scaling as the polyline point eraser; for example 10 becomes
        // 20 when the draw region is twice the screen width.
        int realwidth = (int) (width * drawRegionRect.width() / screenRect.width());
        return GeometryUtils.isPointNearPolyline(logicOldPt, realwidth, orignalPts);
    }

    /**
     * 打包
     *
     * @param buffer 映射内存
     */
    @Override
    public void packDraw(ByteBuffer buffer) {
        // Layout: a 4-byte count, then x and y as 4-byte ints in the buffer's byte order. Three
        // points therefore take 4 + 3*8 = 28 bytes. A null buffer writes nothing.
        if (buffer != null) {
            int size = getPointSize();
            buffer.putInt(size);
            for (int i = 0; i < size; ++i) {
                Point pt = points.get(i);
                buffer.putInt(pt.x);
                buffer.putInt(pt.y);
            }
        }
    }

    /**
     * 解包
     *
     * @param buffer 映射内存
     */
    @Override
    public void unpackDraw(ByteBuffer buffer) {
        if (buffer != null) {
            // Here the count and each coordinate are read with DensityUtils.readVarInt rather than
            // as fixed 4-byte ints.
            int size = DensityUtils.readVarInt(buffer);
            // Caps the preallocated capacity so a large count from the data cannot force a big
            // allocation up front. For example, count 1,000,000 with 100 bytes remaining gives 50.
            // A negative count gives 0 and the loop does not run.
            int capacity = Math.max(0, Math.min(size, buffer.remaining() / 2));
            List<Point> ptLst = new ArrayList<Point>(capacity);
            for (int i = 0; i < size; ++i) {
                int x = DensityUtils.readVarInt(buffer);
                int y = DensityUtils.readVarInt(buffer);
                ptLst.add(new Point(x, y));
            }
            // Assigned only after every point is read, so if a read throws partway, the old list
            // is kept.
            points = ptLst;
        }
    }

    public int getPointSize() {
        return points == null ? 0 : points.size();
    }

    public String toString() {
        // The points field prints the count from getPointSize, not the coordinates.
        return String.format("%s uid=%d, strokeId=\"%s\", color=%d, points=%s",
                getClass().getName(), getUid(), getStrokeId(), getColor(), getPointSize());
    }
}
