/*
 * A stroke type with no geometry. It builds an empty path, never reports a hit from either eraser
 * test, and packs or unpacks no shape data, so only the parser's shared header and tail carry its
 * fields.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;

public class StrokeErase extends Stroke {
	public StrokeErase() {
		super(StrokeType.Erase);
	}
	
	public StrokeErase(StrokeType type) {
		super(type);
	}
	
	@Override
	public Path buildPath(RectF screenRect, Rect logicRect) {
		return new Path();
	}

	@Override
	public boolean eraseStroke(Point previous, Point current, RectF screenRect,
			Rect logicRect) {
		return false;
	}
	
	@Override
	public boolean eraseStroke(Point ptview,double radiusView, RectF screenRect,
			Rect logicRect) {
		return false;
	}
	
	@Override
	public void packDraw(ByteBuffer bb) {
	}
	
	@Override
	public void unpackDraw(ByteBuffer bb) {
	}
}
