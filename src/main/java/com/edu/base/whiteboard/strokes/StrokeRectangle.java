/*
 * Axis-aligned rectangle between the two stored logic points, carrying a fill mode and a fill
 * colour. The outline is built in view space with Path.addRect. Erasing works in logic space,
 * either by checking whether an eraser move crosses the rectangle's border or by testing the
 * eraser circle against the four edges.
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

public class StrokeRectangle extends StrokeTwoPoint {
    public StrokeRectangle() {
        super(StrokeType.Rectangle);
    }

    /**
     * Fill fields are copied only from another rectangle.
     */
    @Override
    public void copyProperty(Stroke s) {
        super.copyProperty(s);
        if(s instanceof StrokeRectangle) {
            StrokeRectangle stroke = (StrokeRectangle) s;
            fillcolor = stroke.fillcolor;
            fill = stroke.fill;
        }
    }

    @Override
    public Path buildPath(RectF logicBoardRect, Rect rectViewRect) {
        Path path = new Path();
        Point startLocation = getBeginPoint();
        Point endLocation = getEndPoint();

        PointF begin = new PointF();
        DoodleBoardView.convertLogicPosToView(startLocation,logicBoardRect,rectViewRect,begin);

        PointF end = new PointF();
        DoodleBoardView.convertLogicPosToView(endLocation,logicBoardRect,rectViewRect,end);

        RectF rect = new RectF(begin.x, begin.y, end.x, end.y);
        path.addRect(rect,Path.Direction.CW);

        return path;
    }

    /**
     * Builds a Rect from begin and end and reports a hit only when exactly one of the two eraser
     * points lies inside, meaning the move crossed the border; a move that stays fully inside or
     * fully outside returns false.
     */
    @Override
    public boolean eraseStroke(Point lastPoint, Point currentPoint, RectF logicBoardRect, Rect rectViewRect) {
        Point point1 = getBeginPoint();
        Point point2 = getEndPoint();

        Rect rect = new Rect(point1.x, point1.y, point2.x, point2.y);
        rect.sort();
        boolean bInPosition = rect.contains(lastPoint.x, lastPoint.y);
        boolean bInPosition2 = rect.contains(currentPoint.x, currentPoint.y);
        return bInPosition ^ bInPosition2;
    }

    @Override
    public boolean eraseStroke(Point point, double radius, RectF logicBoardRect, Rect rectViewRect) {
        Point point1 = getBeginPoint();
        Point point2 = getEndPoint();
        // These are the other two corners: with begin (0,0) and end (100,50), point3 is (0,50) and
        // point4 is (100,0), and the four tests cover every side.
        Point point3 = new Point(point1.x, point2.y);
        Point point4 = new Point(point2.x, point1.y);

        //圆心视图位置转逻辑位置
        DoodleBoardView.convertViewPosToLogic(point.x,point.y,logicBoardRect,rectViewRect,point);

        //半径转逻辑半径
        double viewWidth = rectViewRect.width();
        double logicWidth = logicBoardRect.width();
        // The scaled radius is truncated to int before it is stored as a double.
        double r = (int)((double) radius * (double)viewWidth / (double)logicWidth);

        boolean bLine1 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point1.x, point1.y, point3.x, point3.y);
        boolean bLine2 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point3.x, point3.y, point2.x, point2.y);
        boolean bLine3 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point2.x, point2.y, point4.x, point4.y);
        boolean bLine4 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point1.x, point1.y, point4.x, point4.y);

        return bLine1 || bLine2 || bLine3 || bLine4;
    }
    /**
     * Writes fill then fillcolor after the base draw data; unpackDraw reads them in the same
     * order, although the fields are declared the other way round.
     */
    @Override
    public void packDraw(ByteBuffer stroke) {
        super.packDraw(stroke);
        if(stroke == null) return;

        ByteUtils.pushInt(stroke,fill);
        ByteUtils.pushInt(stroke,fillcolor);
    }

    @Override
    public void unpackDraw(ByteBuffer stroke) {
        super.unpackDraw(stroke);

        if(stroke == null) return;

        fill = ByteUtils.popInt(stroke);
        fillcolor = ByteUtils.popInt(stroke);
    }

    int fillcolor,fill;
}
