/*
 * Draws and hit-tests a straight segment between the two stored logic points. buildPath maps both
 * ends to view coordinates. The two erase checks compare in logic space against the begin and end
 * points from the two-point base.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.edu.base.base.utils.Geometry;
import com.edu.base.whiteboard.views.doodle.DoodleBoardView;

public class StrokeLine extends StrokeTwoPoint {
    /**
     * Converts each end from logic to view coordinates into its own PointF, then emits a single
     * moveTo/lineTo pair, so the path is never closed.
     */
    @Override
    public Path buildPath(RectF logicBoardRect, Rect rectViewRect) {
        Path path = new Path();
        Point beginPoint = getBeginPoint();
        Point endPoint = getEndPoint();
        PointF begin = new PointF();
        DoodleBoardView.convertLogicPosToView(beginPoint, logicBoardRect, rectViewRect, begin);
        PointF end = new PointF();
        DoodleBoardView.convertLogicPosToView(endPoint, logicBoardRect, rectViewRect, end);
        path.moveTo(begin.x,begin.y);
        path.lineTo(end.x,end.y);
        return path;
    }

    /**
     * Treats the eraser's move from lastPoint to currentPoint as a segment and reports a hit when
     * it crosses the line; both points are used as given, without view-to-logic conversion.
     */
    @Override
    public boolean eraseStroke(Point lastPoint, Point currentPoint, RectF logicBoardRect, Rect rectViewRect) {
        Geometry.LineSegment lineSegment = new Geometry.LineSegment(getBeginPoint(), getEndPoint());
        Geometry.LineSegment touchSegment = new Geometry.LineSegment(lastPoint, currentPoint);
        return Geometry.doLinesIntersect(touchSegment,lineSegment);
    }

    /**
     * The centre point is passed as both the source coordinates and the destination of the
     * conversion, so the caller's Point object is reused for the logic position.
     */
    @Override
    public boolean eraseStroke(Point point, double radius, RectF logicBoardRect, Rect rectViewRect) {
        Point beginPoint = getBeginPoint();
        Point endPoint = getEndPoint();
        DoodleBoardView.convertViewPosToLogic(point.x,point.y,logicBoardRect,rectViewRect,point);//视图位置转逻辑位置

        //半径转逻辑半径
        double viewWidth = rectViewRect.width();
        double logicWidth = logicBoardRect.width();
        // Scales by view width over logic width and truncates: radius 10 with a 1000-wide view and
        // a 2000-wide logic board gives 5.
        int r = (int)((double) radius * (double)viewWidth / (double)logicWidth);
        return Geometry.isCircleIntersectLineSegment(point.x, point.y, r, beginPoint.x, beginPoint.y, endPoint.x, endPoint.y);
    }

    public StrokeLine() {
        super(StrokeType.Line);
    }
}
