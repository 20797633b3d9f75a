/*
 * Freehand stroke backed by a list of logic-space points. Points arrive through addPoint/addPoints
 * or unpackDraw. buildPath converts them to view coordinates and smooths them with quadratic
 * curves, and the two eraseStroke methods test an eraser segment or circle against the stored
 * points. packDraw writes the point count followed by each x and y, and unpackDraw reads that
 * layout back. The polygon flag makes drawing and segment erasing treat the points as a closed
 * ring.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.edu.base.base.utils.ByteUtils;
import com.edu.base.base.utils.Geometry;
import com.edu.base.whiteboard.views.doodle.DoodleBoardView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 画笔
 */
public class StrokeBrush extends Stroke {

    /**
     * Live list: getPoints returns it directly and setPoints replaces it by reference.
     */
    private List<Point> points = new ArrayList<>();

    public StrokeBrush() {
        super(StrokeType.Brush);
    }

    public StrokeBrush(long uid, String strokeId, int color, byte strokeWidth) {
        super(StrokeType.Brush);
        setUid(uid);
        setStrokeId(strokeId);
        setColor(color);
        setStrokeWidth(strokeWidth);
    }

    /**
     * Lets subclasses keep the point list and its behaviour under their own StrokeType.
     */
    public StrokeBrush(StrokeType strokeType) {
        super(strokeType);
    }

    @Override
    public void copyProperty(Stroke stroke) {
        super.copyProperty(stroke);
        // Appends the source's points to whatever this list already holds. The Point objects are
        // shared, not duplicated, and the polygon flag is not copied.
        if (stroke instanceof StrokeBrush) {
            StrokeBrush b = (StrokeBrush) stroke;
            // 复制点集合
            this.points.addAll(b.getPoints());
        }
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public Point lastPoint() {
        if (points != null && !points.isEmpty()) {
            return points.get(points.size() - 1);
        }
        return null;
    }

    public void addPoint(Point point) {
        if (point != null) {
            this.points.add(point);
        }
    }

    public void addPoints(List<Point> points) {
        if (points != null) {
            this.points.addAll(points);
        }
    }

    @Override
    public Path buildPath(RectF viewRect, Rect logicRect) {
        Path path = new Path();
        PointF prevPointF = new PointF(-1, -1);
        PointF viewPointF = new PointF();
        // Works on a copy, so the closing point added in polygon mode never lands in the stored
        // list. Polygon mode needs at least one point because get(0) is read.
        List<Point> points = new ArrayList<>(getPoints());
        if (isPolygon()) {
            points.add(getPoints().get(0));
        }
        // 只有一个点时,补一段短线使其可见
        PointF death = null;
        for (Point point : points) {
            DoodleBoardView.convertLogicPosToView(point, viewRect, logicRect, viewPointF);
            // prevPointF starts at x = -1 to mark that no point has been placed yet, so the first
            // point becomes a moveTo.
            if (prevPointF.x == -1) {
                path.moveTo(viewPointF.x, viewPointF.y);
                death = new PointF(viewPointF.x, viewPointF.y);
            } else {
                // Uses the previous point as the control point and the midpoint as the end, e.g.
                // previous (0,0) and current (10,20) give quadTo(0,0,5,10). The path therefore
                // ends at the last midpoint, not at the last point.
                path.quadTo(prevPointF.x, prevPointF.y, (viewPointF.x + prevPointF.x) / 2, (viewPointF.y + prevPointF.y) / 2);
                death = null;
            }
            prevPointF.x = viewPointF.x;
            prevPointF.y = viewPointF.y;
        }
        // Only with a single point does death survive the loop, and a 1-pixel diagonal line then
        // makes the dot drawable.
        if (death != null) {
            path.lineTo(death.x + 1, death.y + 1);
        }
        return path;
    }

    @Override
    public boolean eraseStroke(Point begin, Point end, RectF viewRect, Rect logicRect) {
        // begin and end are compared directly with the stored points, so they must already be in
        // logic coordinates.
        Geometry.LineSegment eraser = new Geometry.LineSegment(begin, end);
        List<Point> points = new ArrayList<>(getPoints());
        if (isPolygon()) {
            points.add(getPoints().get(0));
        }
        Point last = null;
        for (Point point : points) {
            if (last == null) {
                last = point;
                continue;
            }
            if (Geometry.doLinesIntersect(eraser, new Geometry.LineSegment(last, point))) {
                return true;
            }
            last = point;
        }
        return false;
    }

    @Override
    public boolean eraseStroke(Point point, double radius, RectF viewRect, Rect logicRect) {
        List<Point> points = getPoints();
        Point convertPoint = new Point();
        DoodleBoardView.convertViewPosToLogic(point.x, point.y, viewRect, logicRect, convertPoint);
        // The eraser radius is scaled from view to logic units by the width ratio. The converted
        // center goes into a new Point, so the caller's point is left unchanged.
        int realRadius = (int) ((double) logicRect.width() * radius / (double) viewRect.width());
        return Geometry.doRoundIntersect(convertPoint, realRadius, points);
    }

    public int getPointSize() {
        return points == null ? 0 : points.size();
    }

    public List<Point> getPoints() {
        return points;
    }

    public boolean isPoints() {
        return points != null && !points.isEmpty();
    }

    @Override
    public void packDraw(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }

        // Layout: the point count, then the x and y of each point in order.
        int pointSize = getPointSize();
        ByteUtils.pushInt(buffer, pointSize);
        for (int i=0;i<pointSize;++i) {
            Point point = points.get(i);
            ByteUtils.pushInt(buffer, point.x);
            ByteUtils.pushInt(buffer, point.y);
        }
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    @Override
    public void unpackDraw(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }

        int size = ByteUtils.popInt(buffer);
        // Initial capacity is capped by the remaining bytes and floored at 0, so a huge or
        // negative count cannot force a large allocation. A negative count also skips the loop and
        // yields an empty list.
        List<Point> points = new ArrayList<>(Math.max(0, Math.min(size, buffer.remaining())));
        for (int i = 0; i < size; ++i) {
            int x = ByteUtils.popInt(buffer);
            int y = ByteUtils.popInt(buffer);
            Point point = new Point(x, y);
            points.add(point);
        }
        // Replaces the list instead of appending to it, so earlier points are dropped.
        this.points = points;
    }

    public boolean isPolygon() {
        return mIsPolygon;
    }

    public void setPolygon(boolean polygon) {
        mIsPolygon = polygon;
    }

    /**
     * Not written by packDraw and not copied by copyProperty.
     */
    private boolean mIsPolygon;

    @Override
    public String toString() {
        // points= prints the point count, not the coordinates.
        return String.format("%s uid=%d, strokeId=\"%s\", color=%d, points=%s",
                getClass().getName(),
                this.getUid(),
                this.getStrokeId(),
                this.getColor(),
                this.getPointSize());
    }
}
