package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardView;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A circle kept as a logical center point and radius, plus a fill flag and a fill colour.
 */
public class StrokeCircle extends Stroke{
	public StrokeCircle() {
		super(StrokeType.Circle);
	}

	@Override
	public void copyProperty(Stroke stroke) {
		super.copyProperty(stroke);
		if(stroke instanceof StrokeCircle) {
			StrokeCircle src = (StrokeCircle)stroke;
			centerPoint = src.centerPoint;
			radius = src.radius;
			fillcolor = src.fillcolor;
			fill = src.fill;
		} else if(stroke instanceof StrokeBrush) {
			StrokeBrush src = (StrokeBrush)stroke;
			List<Point> pts = src.getPoints();
			if(pts != null && pts.size() >=3) {
				// Points 0 and 2 of the brush are taken as opposite corners of the bounding
				// square. For example, x 10 and 50 give radius 20 and center x 30. With fewer than
				// three points, the center and radius are left unchanged.
				radius = (pts.get(2).x - pts.get(0).x) / 2;
				centerPoint = new Point(pts.get(0).x + radius, pts.get(0).y + radius);
			}
		}
	}

	/**
	 * Squared distances are compared with r*r, so no square root is needed. The result is true
	 * when exactly one end of the swipe lies strictly inside the circle.
	 */
	@Override
	public boolean eraseStroke(Point prevPt, Point curPt, RectF screenRect,
			Rect logicRect) {
		int r = getRadius();
		int r2 = r * r;
		Point center = getCenterPoint();
		//check previous point and current point if inside drawing
		int prevDistance = (prevPt.x - center.x) * (prevPt.x - center.x) + (prevPt.y - center.y) * (prevPt.y - center.y);
		int curDistance = (curPt.x - center.x) * (curPt.x - center.x) + (curPt.y - center.y) * (curPt.y - center.y);
		boolean prevInside = (prevDistance < r2);
		boolean curInside = (curDistance < r2);
		return (prevInside ^ curInside);
	}
	
	@Override
	public boolean eraseStroke(Point ptview,double radiusView, RectF screenRect,
			Rect logicRect) {
		int r = getRadius();
		Point center = getCenterPoint();
		// ptview is overwritten in place with its logical position.
		DoodleBoardView.convertViewPosToLogic(ptview.x, ptview.y, screenRect, logicRect, ptview);
		int pv = (int)(Math.pow((ptview.x - center.x), 2) + Math.pow((ptview.y - center.y), 2));
		// radiusView is rescaled to logical units. For example, with r 20 and a logical radius of 5,
		// any point within 25 of the center is a hit, including points inside the disc.
		// screenRect is the picture's rect on screen and logicRect the logic area (StrokeView.eraseAt),
		// so view to logic is logicRect / screenRect, as in StrokeEllipse.
		double radiusLogic = radiusView * logicRect.width() / screenRect.width();
		if(pv <= (int)((r+radiusLogic)*(r+radiusLogic))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public Path buildPath(RectF screenRect, Rect logicRect) {
		Path result = new Path();
		PointF pt = new PointF();
		DoodleBoardView.convertLogicPosToView(getCenterPoint(), screenRect,
				logicRect, pt);
		// The radius is scaled by screenRect.width()/logicRect.width(). For example, widths 1000 and 500
		// turn radius 20 into 40.
		float r = (screenRect.width()*getRadius()/(float)logicRect.width());
		result.addCircle(pt.x, pt.y, r, Path.Direction.CW);
		return result;
	}

	@Override
	public void packDraw(ByteBuffer bb) {
		// An unset center is written as (0, 0), so unpackDraw always finds its five ints. The
		// field order x, y, radius, fill, fillcolor must match unpackDraw.
		if(bb != null) {
			bb.putInt(centerPoint != null ? centerPoint.x : 0);
			bb.putInt(centerPoint != null ? centerPoint.y : 0);
			bb.putInt(radius);
			bb.putInt(fill);
			bb.putInt(fillcolor);
		}
	}

	@Override
	public void unpackDraw(ByteBuffer bb) {
		if(bb != null) {
			// A fresh Point is created, so a previously returned center is never mutated.
			centerPoint = new Point();
			centerPoint.x = DensityUtils.readInt(bb);
			centerPoint.y = DensityUtils.readInt(bb);
			radius = DensityUtils.readInt(bb);
			fill = DensityUtils.readInt(bb);
			fillcolor = DensityUtils.readInt(bb);
		}
	}

	private Point centerPoint;
	int radius;
	int fill;
	int fillcolor;

	public Point getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(Point centerPoint) {
		this.centerPoint = centerPoint;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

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
