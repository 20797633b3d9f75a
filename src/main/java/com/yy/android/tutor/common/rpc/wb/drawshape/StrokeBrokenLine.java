/*
 * Polyline shape drawn with straight segments, reusing the inherited point list and polygon flag.
 * The point eraser maps the eraser position into logical coordinates and tests it against each
 * consecutive pair of points. buildPath maps each logical point into view space and joins the
 * points with lines, closing back to the first point when the polygon flag is set.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yy.android.tutor.common.utils.GeometryUtils;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线
 *
 */
public class StrokeBrokenLine extends StrokePatternRecognitionBrush {
    public StrokeBrokenLine() {
        super(StrokeType.BrokenLine);
    }

    @Override
    public boolean eraseStroke(Point oldPt, double width, RectF screenRect, Rect drawRegionRect) {
        // oldPt is passed as the last argument as well, where StrokeBrush passes a fresh Point.
        // Any result written there therefore lands in the caller's object.
        DoodleBoardView.convertViewPosToLogic(oldPt.x, oldPt.y, screenRect, drawRegionRect, oldPt);

        // Scales the eraser width from view to logical units. For example, width 10 with a
        // 2000-wide draw region and a 1000-wide screen gives 20; the int cast truncates toward
        // zero.
        int realwidth = (int) (width * drawRegionRect.width() / screenRect.width());
        List<Point> polylines = new ArrayList<Point>(getPoints());
        // With fewer than two points there is no segment to test, so a lone point is never hit by
        // this eraser.
        if (polylines.size() < 2) {
            return false;
        }

        // Only consecutive pairs are tested; the closing edge back to the first point is not
        // tested even when isPolygon is true.
        for (int i = 0; i < polylines.size() - 1; i++) {
            Point pt1 = polylines.get(i);
            Point pt2 = polylines.get(i + 1);
            if (GeometryUtils.isPointNearSegment(oldPt.x, oldPt.y, realwidth, pt1.x, pt1.y, pt2.x, pt2.y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Path buildPath(RectF screenRect, Rect drawRegionRect) {
        Path path = new Path();

        PointF pf = new PointF(-1, -1);
        PointF lastPoint = new PointF();

        // Copied so that appending the closing point leaves the stored list unchanged. An empty
        // list with the polygon flag set throws IndexOutOfBoundsException at get(0).
        List<Point> polylines = new ArrayList<Point>(getPoints());
        if (isPolygon()) {
            polylines.add(getPoints().get(0));
        }

        PointF startPoint = null;
        for (Point point : polylines) {
            DoodleBoardView.convertLogicPosToView(point, screenRect, drawRegionRect, lastPoint);
            // pf starts with x = -1, which marks that no point has been placed yet.
            if (pf.x == -1) {
                startPoint = new PointF(lastPoint.x, lastPoint.y);
                path.moveTo(lastPoint.x, lastPoint.y);
            } else {
                startPoint = null;
                path.lineTo(lastPoint.x, lastPoint.y);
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

}
