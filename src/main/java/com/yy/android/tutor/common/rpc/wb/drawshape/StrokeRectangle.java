/*
 * Rectangle whiteboard shape whose two opposite corners live in StrokeTwoPoint and whose two int
 * fill fields are added here. buildPath maps both corners from logic to view coordinates and adds
 * one clockwise rectangle. The two eraseStroke overloads hit-test against the corners in logic
 * coordinates: one checks whether an eraser move crosses the boundary, the other whether a point
 * lies near any edge. packDraw and unpackDraw append the fill fields after the parent's corner
 * data, so their orders must match.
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

public class StrokeRectangle extends StrokeTwoPoint {
    int fill;
    int fillcolor;
    	
	public StrokeRectangle()
	{
		super(StrokeType.Rectangle);
	}
	
	/**
	 * The fill values are copied only from another rectangle. The corners are handled by the
	 * parent, which also accepts a brush as the source.
	 */
	@Override public void copyProperty(Stroke from) {
	    super.copyProperty(from);
        if (from instanceof StrokeRectangle) {
            StrokeRectangle fromRectangle = (StrokeRectangle)from;
            
            this.fillcolor = fromRectangle.fillcolor;
            this.fill = fromRectangle.fill;
        }
    }
	
	@Override 
	public Path buildPath(RectF screenRect, Rect logicRect)
	{
	    Path p = new Path();
	    Point begin = getBeginPoint();
	    Point end = getEndPoint();
	    
	    PointF positionBegin = new PointF();
	    DoodleBoardView.convertLogicPosToView(begin, screenRect, logicRect, positionBegin);
	    
	    PointF positionEnd = new PointF();
	    DoodleBoardView.convertLogicPosToView(end, screenRect, logicRect, positionEnd);
	    RectF toRect = new RectF(positionBegin.x, positionBegin.y, positionEnd.x, positionEnd.y);
		p.addRect(toRect, Path.Direction.CW);
		return p;
	}
	
	@Override
	public boolean eraseStroke(Point oldPoint, Point newPoint, RectF screenRect, Rect logicRect) {
	    Point begin = getBeginPoint();
        Point end = getEndPoint();
        
        Rect bounds = new Rect();
        bounds.set(begin.x, begin.y, end.x, end.y);
        // Sorting makes contains work when the end corner is above or left of the begin corner;
        // for example, begin (50,50) and end (10,10) become (10,10,50,50).
        bounds.sort();
        
        // XOR is true only when exactly one of the two points is inside, so a move that crosses
        // the border counts as a hit. A move with both points inside or both outside does not.
        if (bounds.contains(oldPoint.x, oldPoint.y) ^ bounds.contains(newPoint.x, newPoint.y)) {
            return true;
        }
        
        return false;
    }

    @Override
    public boolean eraseStroke(Point point, double lineWidth, RectF screenRect, Rect logicRect) {
        Point begin = getBeginPoint();
        Point end = getEndPoint();
        
        // the other two corners of the rectangle
        Point p1 = new Point(begin.x, end.y);
        Point p2 = new Point(end.x, begin.y);
        
        // This overwrites the caller's point with its logic coordinates, so the caller's Point
        // changes after the call.
        DoodleBoardView.convertViewPosToLogic(point.x, point.y, screenRect, logicRect, point);

        // Eraser width scaled by logic/screen width, e.g. lineWidth 10, logic 1000, screen 2000
        // gives 5.
        int width = (int) (lineWidth * logicRect.width() / screenRect.width());
        boolean rbTop = GeometryUtils.isPointNearSegment(point.x, point.y, width, begin.x,
                begin.y, p1.x, p1.y);
        boolean rbBottom = GeometryUtils.isPointNearSegment(point.x, point.y, width, p1.x, p1.y,
                end.x, end.y);
        boolean rbRight = GeometryUtils.isPointNearSegment(point.x, point.y, width, end.x, end.y,
                p2.x, p2.y);
        boolean rbLeft = GeometryUtils.isPointNearSegment(point.x, point.y, width, begin.x, begin.y,
                p2.x, p2.y);

        // A point near any one of the four sides counts as a hit.
        if (rbTop || rbBottom || rbRight || rbLeft) {
            return true;
        }
        
        return false;
    }
	
	/**
	 * Wire order is the parent's four corner ints followed by fill and then fillcolor.
	 */
	@Override public void packDraw(ByteBuffer buf) {
	    super.packDraw(buf);
	    
	    if (buf != null) {
	        buf.putInt(fill);
	        buf.putInt(fillcolor);
	    }
	}
	
	/**
	 * This must read in the same order packDraw writes: four corner ints, then fill, then
	 * fillcolor.
	 */
	@Override public void unpackDraw(ByteBuffer buf) {
	    super.unpackDraw(buf);
	    
	    if (buf != null) {
	        this.fill = DensityUtils.readInt(buf);
	        this.fillcolor = DensityUtils.readInt(buf);
	    }
	}
}
