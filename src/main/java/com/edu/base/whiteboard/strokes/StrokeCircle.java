/*
 * Circle stroke stored as a logic-space center and radius, plus a fill flag and a fill color. It
 * can also be built from a StrokeBrush whose first and third points span the circle's bounding
 * box. It draws as a Path circle scaled to the view and serializes center x, center y, radius,
 * fill and fill color in that order.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.edu.base.base.utils.ByteUtils;
import com.edu.base.whiteboard.views.doodle.DoodleBoardView;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 圆
 */
public class StrokeCircle extends Stroke {

    /**
     * 圆的中心点
     */
    private Point centerPoint;

    /**
     * 圆的半径
     */
    int radius;

    /**
     * 填充色
     */
    int fillcolor;

    /**
     * 是否填充
     */
    int fill;

    @Override
    public void copyProperty(Stroke stroke) {
        super.copyProperty(stroke);
        if (stroke instanceof StrokeCircle) {
            StrokeCircle c = (StrokeCircle) stroke;
            this.centerPoint = c.centerPoint;
            this.radius = c.radius;
            this.fillcolor = c.fillcolor;
            this.fill = c.fill;
        } else if (stroke instanceof StrokeBrush) {
            StrokeBrush c = (StrokeBrush) stroke;
            List<Point> points = c.getPoints();
            // With fewer than three points, the center and radius keep their current values.
            if (points != null && points.size() >= 3) {
                radius = (points.get(2).x - points.get(0).x) / 2;
                centerPoint = new Point(points.get(0).x + radius, points.get(0).y + radius);
            }
        }
    }

    public StrokeCircle() {
        super(StrokeType.Circle);
    }

    @Override
    public Path buildPath(RectF viewRect, Rect logicRect) {
        Path path = new Path();
        PointF centerPointF = new PointF();
        DoodleBoardView.convertLogicPosToView(getCenterPoint(), viewRect, logicRect, centerPointF);
        // The radius is converted by the width ratio, e.g. view width 1000, logic width 2000 and
        // radius 100 give 50.
        float rr = viewRect.width() * getRadius() / logicRect.width();
        path.addCircle(centerPointF.x, centerPointF.y, rr, Path.Direction.CW);
        return path;
    }

    @Override
    public boolean eraseStroke(Point begin, Point end, RectF viewRect, Rect logicRect) {
        int radius = getRadius();
        int r = radius * radius;
        Point center = getCenterPoint();
        int x1 = (begin.x - center.x) * (begin.x - center.x) + (begin.y - center.y) * (begin.y - center.y);
        int y1 = (end.x - center.x) * (end.x - center.x) + (end.y - center.y) * (end.y - center.y);
        // True only when exactly one endpoint lies strictly inside, i.e. the segment crosses the
        // outline. With center (0,0) and radius 10, begin (3,4) gives 25 < 100 and end (20,0)
        // gives 400, so the result is true.
        boolean b1 = x1 < r ^ y1 < r;
        return b1;
    }

    @Override
    public boolean eraseStroke(Point point, double radius, RectF viewRect, Rect logicRect) {
        int r = getRadius();
        Point center = getCenterPoint();
        // Overwrites the caller's Point with logic coordinates.
        DoodleBoardView.convertViewPosToLogic(point.x, point.y, viewRect, logicRect, point);
        int d = (int) (Math.pow(point.x - center.x, 2) + Math.pow(point.y - center.y, 2));
        double sum = r + radius * logicRect.width() / viewRect.width();
        // A hit when the squared distance is at most the square of (circle radius + given radius
        // scaled to logic space).
        // For example, r 10, radius 5 and a point offset (9,12) give 225 <= 225, which is a hit.
        return d <= (int) (sum * sum);
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public int getFill() {
        return fill;
    }

    public int getFillcolor() {
        return fillcolor;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public void packDraw(ByteBuffer buffer) {
        // Writes nothing when there is no buffer. An unset center is written as (0, 0), so
        // unpackDraw always finds its five ints.
        if (buffer == null) {
            return;
        }
        ByteUtils.pushInt(buffer, centerPoint != null ? centerPoint.x : 0);
        ByteUtils.pushInt(buffer, centerPoint != null ? centerPoint.y : 0);
        ByteUtils.pushInt(buffer, radius);
        ByteUtils.pushInt(buffer, fill);
        ByteUtils.pushInt(buffer, fillcolor);
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setFill(int fill) {
        this.fill = fill;
    }

    public void setFillcolor(int fillcolor) {
        this.fillcolor = fillcolor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void unpackDraw(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }
        // Always allocates a new center, so a Point set earlier or shared through copyProperty is
        // not modified.
        centerPoint = new Point();
        centerPoint.x = ByteUtils.popInt(buffer);
        centerPoint.y = ByteUtils.popInt(buffer);
        radius = ByteUtils.popInt(buffer);
        fill = ByteUtils.popInt(buffer);
        fillcolor = ByteUtils.popInt(buffer);
    }

}
