/*
 * An ellipse stroke defined by the two corner points it inherits from StrokeTwoPoint, plus a fill
 * flag and a fill colour. buildPath maps both corners to view space and fits an oval inside the
 * box they span. The swipe eraser checks whether the previous and current points lie on opposite
 * sides of the outline. The point eraser samples the outline into a list of points and asks
 * GeometryUtils whether the touch is within tolerance of it. fill and fillcolor follow the
 * superclass data in packDraw and in unpackDraw, in the same order.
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
import java.util.ArrayList;
import java.util.List;

public class StrokeEllipse extends StrokeTwoPoint {
	public StrokeEllipse() {
		super(StrokeType.Ellipse);
	}
	
	@Override
	public void copyProperty(Stroke stroke) {
		super.copyProperty(stroke);
		if(stroke instanceof StrokeEllipse) {
			StrokeEllipse src = (StrokeEllipse)stroke;
			fillcolor = src.fillcolor;
			fill = src.fill;
		}
	}
	
	@Override
	public Path buildPath(RectF screenRect, Rect logicRect) {
		Path result = new Path();
		PointF beginPt = new PointF();
		DoodleBoardView.convertLogicPosToView(getBeginPoint(), screenRect,
				logicRect, beginPt);
		PointF endPt = new PointF();
		DoodleBoardView.convertLogicPosToView(getEndPoint(), screenRect,
				logicRect, endPt);
		RectF oval = new RectF(beginPt.x, beginPt.y, endPt.x, endPt.y);
		result.addOval(oval, Path.Direction.CW);
		return result;
	}

	@Override
	public boolean eraseStroke(Point previous, Point current, RectF screenRect,
			Rect logicRect) {
		Point begin = getBeginPoint();
		Point end = getEndPoint();
		// Half-width and half-height use integer division and are negative when end lies left of
		// or above begin; only their squares and their products with cos and sin are used.
		// Example: begin (0,0) and end (21,10) give a=10, b=5 and center (10,5).
		int a = (end.x - begin.x)/2;
		int b = (end.y - begin.y)/2;
		int x0 = begin.x + a;
		int y0 = begin.y + b;
		//check previous point and current point if inside ellipse
		float prevDistance = (float)((previous.x - x0) * (previous.x - x0))/(a * a) + (float)((previous.y - y0) * (previous.y - y0))/(b * b);
		float curDistance = (float)((current.x - x0) * (current.x - x0))/(a * a) + (float)((current.y - y0) * (current.y - y0))/(b * b);
		// The normalized distance is truncated, so any value below 1 counts as inside. With a=10,
		// b=5 and center (10,5), point (15,5) gives 0.25 and is inside, while point (25,5) gives
		// 2.25 and is outside. A true result means the swipe crossed the outline.
		boolean prevInside = ((int)prevDistance <= 0);
		boolean curInside = ((int)curDistance <= 0);
		return (prevInside ^ curInside);
	}
	
	@Override
	public boolean eraseStroke(Point ptview,double radiusView, RectF screenRect,
			Rect logicRect) {
		Point begin = getBeginPoint();
		Point end = getEndPoint();
		int a = (end.x - begin.x)/2;
		int b = (end.y - begin.y)/2;
		int x0 = begin.x + a;
		int y0 = begin.y + b;
		// ptview becomes logical, and the tolerance is converted with
		// logicRect.width()/screenRect.width().
		DoodleBoardView.convertViewPosToLogic(ptview.x, ptview.y, screenRect, logicRect, ptview);
		int r = (int)((logicRect.width()*radiusView)/screenRect.width());
		// sample the ellipse outline every 10 degrees
		List<Point> pts = new ArrayList<Point>();
		// Angles 0 to 360 inclusive give 37 points, and the last equals the first, so the list
		// closes the outline.
		for(int n=0;n<=360;n+=10) {
			double x = x0+a*Math.cos(Math.toRadians(n));
			double y = y0+b*Math.sin(Math.toRadians(n));
			pts.add(new Point((int)x,(int)y));
		}
		return GeometryUtils.isPointNearPolygon(ptview,r, pts);
	}
	
	@Override
	public void packDraw(ByteBuffer bb) {
		super.packDraw(bb);
		if(bb != null) {
			bb.putInt(fill);
			bb.putInt(fillcolor);
		}
	}

	@Override
	public void unpackDraw(ByteBuffer bb) {
		super.unpackDraw(bb);
		if(bb != null) {
			fill = DensityUtils.readInt(bb);
			fillcolor = DensityUtils.readInt(bb);
		}
	}

	int fill;
	int fillcolor;
	
	public int getFill() {
		return fill;
	}

	public void setFill(int fill) {
		this.fill = fill;
	}

	public int getFillcolor() {
		return fillcolor;
	}

	public void setFillcolor(int fillcolor) {
		this.fillcolor = fillcolor;
	}

}
