/*
 * Eraser stroke that carries only the shared Stroke fields: it draws an empty path, is never
 * erased itself, and packs and unpacks no payload.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;

/**
 * 橡皮擦
 */
public class StrokeErase extends Stroke {

	public StrokeErase() {
		this(StrokeType.Erase);
	}

	/**
	 * Lets a subclass reuse the eraser behaviour under another StrokeType.
	 */
	public StrokeErase(StrokeType type) {
		super(type);
	}

	@Override
	public Path buildPath(RectF viewRect, Rect logicRect) {
		return new Path();
	}

	@Override
	public boolean eraseStroke(Point begin, Point end, RectF viewRect, Rect logicRect) {
		return false;
	}

	@Override
	public boolean eraseStroke(Point point, double radius, RectF viewRect, Rect logicRect) {
		return false;
	}

	@Override
	public void packDraw(ByteBuffer buffer) {

	}

	@Override
	public void unpackDraw(ByteBuffer buffer) {

	}

}
