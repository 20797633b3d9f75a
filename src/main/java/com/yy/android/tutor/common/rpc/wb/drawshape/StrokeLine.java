/*
 * A straight-line stroke between the two points it inherits from StrokeTwoPoint. buildPath maps
 * both ends to view space and draws one segment. The swipe eraser hits when the finger's segment
 * from previous to current crosses the line, and the point eraser hits when the touch lies within
 * a scaled tolerance of it.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yy.android.tutor.common.utils.GeometryUtils;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardView;

public class StrokeLine extends StrokeTwoPoint {
	public StrokeLine() {
		super(StrokeType.Line);
	}

	@Override
	public Path buildPath(RectF screenRect, Rect logicRect) {
		Path result = new Path();
		Point ptSrc = getBeginPoint();
		Point ptDest = getEndPoint();
		PointF begin = new PointF();
		DoodleBoardView.convertLogicPosToView(ptSrc, screenRect,
				logicRect, begin);
		PointF end = new PointF();
		DoodleBoardView.convertLogicPosToView(ptDest, screenRect,
				logicRect, end);
		result.moveTo(begin.x, begin.y);
		result.lineTo(end.x, end.y);
		return result;
	}

	@Override
	public boolean eraseStroke(Point previous, Point current, RectF screenRect,
			Rect logicRect) {
		// previous and current are used as given, with no view-to-logic conversion here, unlike
		// the point eraser below.
		GeometryUtils.LineSeg strokeSegment = new GeometryUtils.LineSeg(getBeginPoint(), getEndPoint());
		GeometryUtils.LineSeg swipeSegment = new GeometryUtils.LineSeg(previous, current);
		return GeometryUtils.segmentsIntersect(swipeSegment, strokeSegment);
	}
	
	@Override
	public boolean eraseStroke(Point ptview,double radiusView, RectF screenRect,
			Rect logicRect) {
		Point begin = getBeginPoint();
		Point end = getEndPoint();
		// ptview is overwritten with its logical position. The tolerance is converted with
		// logicRect.width()/screenRect.width(), so 10 view pixels at a ratio of 2 gives 20.
		DoodleBoardView.convertViewPosToLogic(ptview.x, ptview.y, screenRect, logicRect, ptview);
		int r = (int)((logicRect.width()*radiusView)/screenRect.width());
		// begin and end were read before the conversion, but they are logical values, so only
		// ptview changes.
		return GeometryUtils.isPointNearSegment(ptview.x,ptview.y, r, begin.x, begin.y, end.x, end.y);
	}
	
}
