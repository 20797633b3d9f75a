/*
 * Square shape stored as a top-left logic point plus one side length, and serialised as five ints
 * of its own. It can take its values from another square, or from a brush stroke whose first two
 * points give the corner and the height. Drawing scales the side to view space. Erasing compares
 * in logic space against the four edges or the square's bounding Rect.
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

public class StrokeSquare extends Stroke {
    /**
     * Set only by copyProperty or unpackDraw; every other method reads it, so one of those two
     * must run first.
     */
    private Point leftTopPoint;
    /**
     * Side length in logic units, applied to both the width and the height.
     */
    int length;
    int fill,fillcolor;

    public StrokeSquare() {
        super(StrokeType.Square);
    }
    @Override
    public void copyProperty(Stroke s) {
        super.copyProperty(s);
        if(s instanceof StrokeSquare) {
            StrokeSquare stroke = (StrokeSquare) s;
            leftTopPoint = new Point(stroke.leftTopPoint.x,stroke.leftTopPoint.y);
            length = stroke.length;
            fill = stroke.fill;
            fillcolor = stroke.fillcolor;
        }
        else if(s instanceof StrokeBrush) {
            StrokeBrush stroke = (StrokeBrush) s;

            Point leftTopPointTmp = (Point) stroke.getPoints().get(0);
            this.leftTopPoint = new Point(leftTopPointTmp.x,leftTopPointTmp.y);

            Point rightBottomPoint = (Point) stroke.getPoints().get(1);
            this.length = rightBottomPoint.y - leftTopPointTmp.y;
        }
    }

    @Override
    public Path buildPath(RectF logicBoardRect, Rect rectViewRect) {
        Path path = new Path();

        PointF begin = new PointF();
        DoodleBoardView.convertLogicPosToView(leftTopPoint,logicBoardRect,rectViewRect,begin);

        // Scales the side by logic width over view width: length 100 with a logic width of 2000
        // and a view width of 1000 gives 200.
        float len = logicBoardRect.width() * (float)length/rectViewRect.width();
        path.moveTo(begin.x,begin.y);
        path.lineTo(begin.x + len,begin.y);
        path.lineTo(begin.x+ len,begin.y + len);
        path.lineTo(begin.x,begin.y + len);
        path.lineTo(begin.x,begin.y);
        return path;
    }

    /**
     * Reports a hit only when exactly one of the eraser's two points is inside the square's Rect,
     * meaning the move crossed its border.
     */
    @Override
    public boolean eraseStroke(Point lastPoint, Point currentPoint, RectF logicBoardRect, Rect rectViewRect) {
        Rect rect = new Rect(leftTopPoint.x,leftTopPoint.y,leftTopPoint.x + length,leftTopPoint.y + length);
        rect.sort();
        boolean bInPosition = rect.contains(lastPoint.x, lastPoint.y);
        boolean bInPosition2 = rect.contains(currentPoint.x, currentPoint.y);
        return bInPosition ^ bInPosition2;
    }

    @Override
    public boolean eraseStroke(Point point, double radius, RectF logicBoardRect, Rect rectViewRect) {
        // Corners: point1 is top-left, point2 top-right, point3 bottom-left and point4
        // bottom-right; the four tests cover the left, bottom, right and top edges.
        Point point1 = leftTopPoint;
        Point point2 = new Point(leftTopPoint.x+length,leftTopPoint.y);
        Point point3 = new Point(leftTopPoint.x,leftTopPoint.y + length);
        Point point4 = new Point(leftTopPoint.x + length,leftTopPoint.y + length);
        //圆心视图位置转逻辑位置
        DoodleBoardView.convertViewPosToLogic(point.x,point.y,logicBoardRect,rectViewRect,point);
        //半径转逻辑半径
        double viewWidth = rectViewRect.width();
        double logicWidth = logicBoardRect.width();
        double r = (int)((double) radius * (double)viewWidth / (double)logicWidth);

        boolean bLine1 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point1.x, point1.y, point3.x, point3.y);
        boolean bLine2 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point3.x, point3.y, point4.x, point4.y);
        boolean bLine3 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point4.x, point4.y, point2.x, point2.y);
        boolean bLine4 = Geometry.isCircleIntersectLineSegment(point.x, point.y, r, point1.x, point1.y, point2.x, point2.y);

        return bLine1 || bLine2 || bLine3 || bLine4;
    }

    /**
     * super.packDraw is not called, so the draw section holds only corner x, corner y, length,
     * fill and fillcolor.
     */
    @Override
    public void packDraw(ByteBuffer stroke) {

        if(stroke == null) return;

        ByteUtils.pushInt(stroke,leftTopPoint.x);
        ByteUtils.pushInt(stroke,leftTopPoint.y);
        ByteUtils.pushInt(stroke,length);
        ByteUtils.pushInt(stroke,fill);
        ByteUtils.pushInt(stroke,fillcolor);

    }

    @Override
    public void unpackDraw(ByteBuffer stroke) {

        if(stroke == null) return;

        // A fresh Point is allocated before reading, and the five ints are read in the order
        // packDraw writes them.
        leftTopPoint = new Point();
        leftTopPoint.x = ByteUtils.popInt(stroke);
        leftTopPoint.y = ByteUtils.popInt(stroke);
        length = ByteUtils.popInt(stroke);
        fill = ByteUtils.popInt(stroke);
        fillcolor = ByteUtils.popInt(stroke);
    }
}
