/*
 * Square whiteboard shape stored as a top-left point plus one side length in logic units,
 * extending Stroke directly rather than StrokeTwoPoint. copyProperty builds it from another square
 * or from a brush stroke. buildPath draws the outline in view coordinates by scaling the length.
 * The eraseStroke overloads hit-test the four sides in logic space. packDraw and unpackDraw write
 * and read their own five ints without calling the parent.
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

public class StrokeSquare extends Stroke {
    private Point leftTopPoint;
    int length;
    int fill;
    int fillcolor;
    	
	public StrokeSquare()
	{
		super(StrokeType.Square);
	}
	
	/**
	 * Copying from a square needs a non-null leftTopPoint on the source. Copying from a brush
	 * needs at least two points, because get(1) is called.
	 */
	@Override public void copyProperty(Stroke from) {
	    super.copyProperty(from);
	    if (from instanceof StrokeSquare) {
            StrokeSquare fromSquare = (StrokeSquare) from;

            this.leftTopPoint = new Point(fromSquare.leftTopPoint.x, fromSquare.leftTopPoint.y);
            this.length = fromSquare.length;
            this.fill = fromSquare.fill;
            fillcolor = ((StrokeSquare) from).fillcolor;
        } else if (from instanceof StrokeBrush) {
            Point brushBegin = ((StrokeBrush) from).getPoints().get(0);//首点作为矩形左上角点

            this.leftTopPoint = new Point(brushBegin.x, brushBegin.y);
            this.length = ((StrokeBrush) from).getPoints().get(1).y - brushBegin.y;//第二点画刷移动方向高度作为边长
        }
	}
	
	@Override 
	public Path buildPath(RectF screenRect, Rect logicRect)
	{
	    Path p = new Path();
	    PointF position = new PointF();
	    DoodleBoardView.convertLogicPosToView(leftTopPoint, screenRect, logicRect, position);
	    // Side scaled by screen/logic width, e.g. length 100, screen 2000, logic 1000 gives 200.
	    float realWidth = screenRect.width() * length / logicRect.width();

		// The outline goes clockwise from the top-left: right, down, left, and back to the start.
		// A negative length draws toward the upper left instead.
		p.moveTo(position.x, position.y);
		p.lineTo(position.x + realWidth, position.y);
		p.lineTo(position.x + realWidth, position.y + realWidth);
		p.lineTo(position.x, position.y + realWidth);
		p.lineTo(position.x, position.y);
		
		return p;
	}
	
	@Override
	public boolean eraseStroke(Point oldPoint, Point newPoint, RectF screenRect, Rect logicRect) {
	    Rect bounds = new Rect();
	    // A negative length gives an inverted rect, so it is sorted before contains is used.
	    bounds.set(leftTopPoint.x, leftTopPoint.y, leftTopPoint.x + length, leftTopPoint.y + length);
	    bounds.sort();
        
        // This is true only when exactly one of the two points falls inside the square, which
        // means the move crossed its border.
        if (bounds.contains(oldPoint.x, oldPoint.y) ^ bounds.contains(newPoint.x, newPoint.y)) {
            return true;
        }
        
        return false;
    }

    @Override
    public boolean eraseStroke(Point point, double lineWidth, RectF screenRect, Rect logicRect) {
        // p1 is the stored point itself, not a copy. p2 is the top-right corner, p3 the
        // bottom-left and p4 the bottom-right.
        Point p1 = leftTopPoint;
        Point p2 = new Point(leftTopPoint.x + length, leftTopPoint.y);
        Point p3 = new Point(leftTopPoint.x, leftTopPoint.y + length);
        Point p4 = new Point(leftTopPoint.x + length, leftTopPoint.y + length);
        
        // The caller's point is replaced in place with its logic coordinates.
        DoodleBoardView.convertViewPosToLogic(point.x, point.y, screenRect, logicRect, point);

        // The eraser width is scaled from view to logic units. For example, lineWidth 10 with
        // logic 1000 and screen 2000 gives 5.
        int width = (int) (lineWidth * logicRect.width() / screenRect.width());
        boolean rbLeft = GeometryUtils.isPointNearSegment(point.x, point.y, width, p1.x, p1.y,
                p3.x, p3.y);
        boolean rbBottom = GeometryUtils.isPointNearSegment(point.x, point.y, width, p3.x, p3.y,
                p4.x, p4.y);
        boolean rbRight = GeometryUtils.isPointNearSegment(point.x, point.y, width, p4.x, p4.y,
                p2.x, p2.y);
        boolean rbTop = GeometryUtils.isPointNearSegment(point.x, point.y, width, p1.x, p1.y,
                p2.x, p2.y);

        // A hit on any single side is enough.
        if (rbLeft || rbBottom || rbRight || rbTop) {
            return true;
        }
        
        return false;
    }

    @Override
    public void packDraw(ByteBuffer buf) {
        if (buf != null) {
            buf.putInt(leftTopPoint.x);
            buf.putInt(leftTopPoint.y);
            buf.putInt(length);
            buf.putInt(fill);
            buf.putInt(fillcolor);
        }
    }
    
    /**
     * A fresh Point is created, and the fields are read in the same five-int order that packDraw
     * writes.
     */
    @Override public void unpackDraw(ByteBuffer buf) {
        if (buf != null) {
            leftTopPoint = new Point();
            leftTopPoint.x = DensityUtils.readInt(buf);
            leftTopPoint.y = DensityUtils.readInt(buf);
            this.length = DensityUtils.readInt(buf);
            this.fill = DensityUtils.readInt(buf);
            this.fillcolor = DensityUtils.readInt(buf);
        }
    }
}
