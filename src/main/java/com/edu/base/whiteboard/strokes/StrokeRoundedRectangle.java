/*
 * Rounded rectangle between the two stored logic points, with corner radii and fill data. Drawing
 * converts the corners and the xRadius and yRadius to view space. Erasing tests the
 * straight sides of the bounding rectangle, as the plain rectangle does.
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

public class StrokeRoundedRectangle extends StrokeTwoPoint {

    public StrokeRoundedRectangle() {
        super(StrokeType.RoundedRectangle);
    }

    /**
     * Radii and fill fields are copied only from another rounded rectangle.
     */
    @Override
    public void copyProperty(Stroke s) {
        super.copyProperty(s);
        if(s instanceof StrokeRoundedRectangle) {
            StrokeRoundedRectangle stroke = (StrokeRoundedRectangle) s;
            xRadius = stroke.xRadius;
            yRadius = stroke.yRadius;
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
        DoodleBoardView.convertLogicPosToView(startLocation, logicBoardRect, rectViewRect, begin);

        PointF end = new PointF();
        DoodleBoardView.convertLogicPosToView(endLocation, logicBoardRect, rectViewRect, end);

        RectF rect = new RectF(begin.x, begin.y, end.x, end.y);
        // The radii are logic units, scaled to the view like the corners.
        path.addRoundRect(rect, logicBoardRect.width() * xRadius / rectViewRect.width(),
                logicBoardRect.height() * yRadius / rectViewRect.height(), Path.Direction.CW);

        return path;
    }

    /**
     * A hit means exactly one of the eraser's two points lies in the bounding Rect, so the move
     * crossed its border.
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
        // point3 and point4 are the remaining corners; for example, begin (10,10) and end (60,40)
        // give (10,40) and (60,10).
        Point point3 = new Point(point1.x, point2.y);
        Point point4 = new Point(point2.x, point1.y);

        //圆心视图位置转逻辑位置
        DoodleBoardView.convertViewPosToLogic(point.x,point.y,logicBoardRect,rectViewRect,point);

        //半径转逻辑半径
        double viewWidth = rectViewRect.width();
        double logicWidth = logicBoardRect.width();
        // Scales the radius the same way as the other shapes: radius 8 with a view width of 800
        // and a logic width of 1600 gives 4.
        double r = (int)((double) radius * (double)viewWidth / (double)logicWidth);

        boolean bLine1 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point1.x, point1.y, point3.x, point3.y);
        boolean bLine2 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point3.x, point3.y, point2.x, point2.y);
        boolean bLine3 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point2.x, point2.y, point4.x, point4.y);
        boolean bLine4 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point1.x, point1.y, point4.x, point4.y);

        return bLine1 || bLine2 || bLine3 || bLine4;
    }
    /**
     * The draw section after the base data holds xRadius, yRadius, fill and fillcolor, four ints
     * that unpackDraw reads back in exactly this order.
     */
    @Override
    public void packDraw(ByteBuffer stroke) {
        super.packDraw(stroke);

        if(stroke == null) return;

        ByteUtils.pushInt(stroke, xRadius);
        ByteUtils.pushInt(stroke, yRadius);
        ByteUtils.pushInt(stroke, fill);
        ByteUtils.pushInt(stroke, fillcolor);
    }

    @Override
    public void unpackDraw(ByteBuffer stroke) {
        super.unpackDraw(stroke);

        if(stroke == null) return;

        xRadius = ByteUtils.popInt(stroke);
        yRadius = ByteUtils.popInt(stroke);
        fill = ByteUtils.popInt(stroke);
        fillcolor = ByteUtils.popInt(stroke);
    }

    /**
     * Corner radii in logic units.
     */
    int xRadius,yRadius;
    int fillcolor,fill;
}
