/*
 * A closed multi-point shape built on the brush's point list, plus a fill flag and a fill colour.
 * buildPath maps each logical point to view space and joins them, adding the first point again
 * when isPolygon is set. The point eraser walks every edge, including the closing one, against a
 * tolerance scaled to logical units. fill and fillcolor follow the superclass data in both
 * packDraw and unpackDraw.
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

public class StrokePolygon extends StrokePatternRecognitionBrush {
	public StrokePolygon() {
		super(StrokeType.Polygon);
		setPolygon(true);
	}

	public StrokePolygon(StrokeType type) {
		super(type);
		setPolygon(true);
	}

	@Override
	public void copyProperty(Stroke stroke) {
		super.copyProperty(stroke);
		if(stroke instanceof StrokePolygon) {
			StrokePolygon src = (StrokePolygon)stroke;
			fill = src.fill;
			fillcolor = src.fillcolor;
		}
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
	public boolean eraseStroke(Point ptview,double toleranceView, RectF screenRect,
			Rect logicRect) {
		DoodleBoardView.convertViewPosToLogic(ptview.x, ptview.y, screenRect, logicRect, ptview);
		int r = (int)((logicRect.width()*toleranceView)/screenRect.width());
		List<Point> polygon = new ArrayList<Point>(getPoints());
		// Adding the first vertex again closes the ring, so the loop below also tests the edge
		// from the last vertex back to the first.
		polygon.add(polygon.get(0));
		if(polygon.size() >= 3) {
			for (int n = 0; n < polygon.size()-1; ++n) {
				Point p1 = polygon.get(n);
				Point p2 = polygon.get(n+1);
				if(GeometryUtils.isPointNearSegment(ptview.x, ptview.y,
						r, p1.x, p1.y, p2.x, p2.y)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void unpackDraw(ByteBuffer bb) {
		super.unpackDraw(bb);
		if(bb != null) {
			fill = DensityUtils.readInt(bb);
			fillcolor = DensityUtils.readInt(bb);
		}
	}

	@Override
	public Path buildPath(RectF screenRect, Rect logicRect) {
		Path result = new Path();
		PointF begin = new PointF(-1, -1);
		PointF begin2 = null;
		PointF end = new PointF();
		List<Point> pointlist = new ArrayList<Point>(getPoints());
		if(isPolygon()) {
			pointlist.add(getPoints().get(0));
		}
		for (Point p : pointlist) {
			DoodleBoardView.convertLogicPosToView(p, screenRect, logicRect, end);
			// An x of -1 marks that no point has been placed yet, so the first point starts the
			// path with moveTo.
			if (begin.x == -1) {
				begin.x = end.x;
				begin.y = end.y;
				begin2 = new PointF(begin.x,begin.y);
				result.moveTo(end.x, end.y);
			} else {
				result.lineTo(end.x, end.y);
				begin2 = null;
				begin.x = end.x;
				begin.y = end.y;
			}
		}
		// begin2 is still set only when a single point was drawn; a one-pixel diagonal then makes
		// that lone point visible.
		if (begin2 != null) {
			result.lineTo(begin2.x + 1, begin2.y + 1);
		}
		return result;
	}
	
	int fill;
	int fillcolor;
}
