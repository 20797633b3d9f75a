/*
 * Ellipse stroke defined by the two bounding-box corners held by its StrokeTwoPoint parent, plus a
 * fill flag and a fill color. Drawing adds an oval inside the view-space box. Segment erasing uses
 * the normalized ellipse equation, and circle erasing uses an outline sampled every 10 degrees.
 * Its payload is the parent's payload followed by fill and fill color.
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
import java.util.ArrayList;
import java.util.List;

/**
 * 椭圆
 */
public class StrokeEllipse extends StrokeTwoPoint {
	/**
	 * 椭圆填充色
	 */
	int fillcolor;
	
	/**
	 * 椭圆是否填充
	 */
	int fill;

	@Override
	public void copyProperty(Stroke stroke) {
		super.copyProperty(stroke);
		if (stroke instanceof StrokeEllipse) {
			StrokeEllipse e = (StrokeEllipse) stroke;
			this.fillcolor = e.fillcolor;
			this.fill = e.fill;
		}
	}

	public StrokeEllipse() {
		super(StrokeType.Ellipse);
	}

	@Override
	public Path buildPath(RectF viewRect, Rect logicRect) {
		Path path = new Path();
		PointF beginPointF = new PointF();
		DoodleBoardView.convertLogicPosToView(getBeginPoint(), viewRect, logicRect, beginPointF);
		PointF endPointF = new PointF();
		DoodleBoardView.convertLogicPosToView(getEndPoint(), viewRect, logicRect, endPointF);
		RectF rectF = new RectF(beginPointF.x, beginPointF.y, endPointF.x, endPointF.y);
		path.addOval(rectF, Path.Direction.CW);
		return path;
	}

	@Override
	public boolean eraseStroke(Point begin, Point end, RectF viewRect, Rect logicRect) {
		Point beginPoint = getBeginPoint();
		Point endPoint = getEndPoint();
		int w = endPoint.x - beginPoint.x;
		int h = endPoint.y - beginPoint.y;
		// The semi-axes and center come from the box, e.g. begin (0,0) and end (100,50) give a 50,
		// b 25 and center (50,25).
		int a = w / 2;
		int b = h / 2;
		int ox = beginPoint.x + a;
		int oy = beginPoint.y + b;
		// A sum below 1 means the point is inside. The int cast truncates, so x1 < 1 holds exactly
		// when the sum is below 1. In the example above, point (200,25) gives 9.
		int x1 = (int) ((float) ((begin.x - ox) * (begin.x - ox)) / (float) (a * a) + (float) ((begin.y - oy) * (begin.y - oy)) / (float) (b * b));
		int y1 = (int) ((float) ((end.x - ox) * (end.x - ox)) / (float) (a * a) + (float) ((end.y - oy) * (end.y - oy)) / (float) (b * b));
		// True only when one endpoint is inside and the other is not, i.e. the segment crosses the
		// outline.
		boolean b1 = x1 < 1 ^ y1 < 1;
		return b1;
	}

	@Override
	public boolean eraseStroke(Point point, double radius, RectF viewRect, Rect logicRect) {
		Point beginPoint = getBeginPoint();
		Point endPoint = getEndPoint();
		int w = endPoint.x - beginPoint.x;
		int h = endPoint.y - beginPoint.y;
		int a = w / 2;
		int b = h / 2;
		int ox = beginPoint.x + a;
		int oy = beginPoint.y + b;
		// Overwrites the caller's Point with logic coordinates.
		DoodleBoardView.convertViewPosToLogic(point.x, point.y, viewRect, logicRect, point);
		int realRadius = (int) ((double) logicRect.width() * radius / (double) viewRect.width());
		// 每隔10度在椭圆上取一个点
		int step = 10;
		List<Point> points = new ArrayList<>();
		// Angles 0 to 360 inclusive give 37 points, and the last repeats the first so the sampled
		// outline closes.
		for (int angle = 0; angle <= 360; angle += step) {
			double rad = Math.toRadians(angle);
			points.add(new Point((int) (a * Math.cos(rad) + ox), (int) (b * Math.sin(rad) + oy)));
		}
		return Geometry.doRoundIntersect(point, realRadius, points);
	}

	public int getFill() {
		return fill;
	}

	public int getFillcolor() {
		return fillcolor;
	}

	@Override
	public void packDraw(ByteBuffer buffer) {
		// Parent fields come first, then fill and fill color; unpackDraw reads them in the same
		// order.
		super.packDraw(buffer);
		if (buffer == null) {
			return;
		}
		ByteUtils.pushInt(buffer, fill);
		ByteUtils.pushInt(buffer, fillcolor);
	}

	public void setFill(int fill) {
		this.fill = fill;
	}

	public void setFillcolor(int fillcolor) {
		this.fillcolor = fillcolor;
	}

	@Override
	public void unpackDraw(ByteBuffer buffer) {
		super.unpackDraw(buffer);
		if (buffer == null) {
			return;
		}

		fill = ByteUtils.popInt(buffer);
		fillcolor = ByteUtils.popInt(buffer);
	}

}
