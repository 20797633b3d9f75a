/*
 * Arrow stroke with no geometry: it draws an empty path, is never hit by either eraser test, and
 * packs and unpacks no payload.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;

/**
 * 箭头
 */
public class StrokeArrow extends Stroke {

    public StrokeArrow() {
        super(StrokeType.Arrow);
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

    /**
     * Writes nothing, and unpackDraw reads nothing, so neither call moves the buffer position.
     */
    @Override
    public void packDraw(ByteBuffer buffer) {

    }

    @Override
    public void unpackDraw(ByteBuffer buffer) {

    }

}
