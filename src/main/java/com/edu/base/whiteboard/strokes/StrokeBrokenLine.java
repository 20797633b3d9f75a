/*
 * Polyline stroke that reuses its parent's point list but draws straight segments between
 * consecutive points instead of smoothed curves. In polygon mode the first point is appended again
 * so the outline closes. Eraser circles are tested one segment at a time in logic coordinates.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.edu.base.base.utils.Geometry;
import com.edu.base.whiteboard.views.doodle.DoodleBoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线
 */
public class StrokeBrokenLine extends StrokePatternRecognitionBrush {

    public StrokeBrokenLine() {
        super(StrokeType.BrokenLine);
    }

    @Override
    public Path buildPath(RectF viewRect, Rect logicRect) {
        Path path = new Path();
        PointF prevPointF = new PointF(-1, -1);
        PointF viewPointF = new PointF();
        // Works on a copy, so appending the closing point for polygon mode never changes the
        // stored points. Polygon mode needs at least one point because get(0) is read.
        List<Point> points = new ArrayList<>(getPoints());
        if (isPolygon()) {
            points.add(getPoints().get(0));
        }
        // 只有一个点时,补一段短线使其可见
        PointF death = null;
        for (Point point : points) {
            DoodleBoardView.convertLogicPosToView(point, viewRect, logicRect, viewPointF);
            if (prevPointF.x == -1) {
                path.moveTo(viewPointF.x, viewPointF.y);
                death = new PointF(viewPointF.x, viewPointF.y);
            } else {
                // Draws a straight segment to each next point, unlike the quadratic smoothing in
                // StrokeBrush.
                path.lineTo(viewPointF.x, viewPointF.y);
                death = null;
            }
            prevPointF.x = viewPointF.x;
            prevPointF.y = viewPointF.y;
        }
        if (death != null) {
            path.lineTo(death.x + 1, death.y + 1);
        }
        return path;
    }

    @Override
    public boolean eraseStroke(Point point, double radius, RectF viewRect, Rect logicRect) {
        // Converts the eraser center to logic coordinates by writing into the caller's Point, so
        // the argument is changed after this call.
        DoodleBoardView.convertViewPosToLogic(point.x, point.y, viewRect, logicRect, point);
        // Scales the view-space radius to logic units by the width ratio, e.g. logic width 2000,
        // view width 1000 and radius 10 give 20.
        int realRadius = (int) ((double) logicRect.width() * radius / (double) viewRect.width());
        List<Point> points = new ArrayList<>(getPoints());
        // With fewer than two points there is no segment and the result is false. The closing
        // segment of a polygon is not tested here.
        if (points.size() >= 2) {
            Point begin = null;
            Point end = null;
            for (int i = 0; i < points.size() - 1; i++) {
                begin = points.get(i);
                end = points.get(i + 1);
                if (Geometry.isCircleIntersectLineSegment(point.x, point.y, realRadius, begin.x, begin.y, end.x, end.y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
