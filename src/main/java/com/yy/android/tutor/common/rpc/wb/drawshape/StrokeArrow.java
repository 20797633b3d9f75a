/*
 * Arrow shape whose hooks do nothing. It never reports being erased, builds an empty Path, and
 * writes and reads no bytes, so only the shared Stroke properties hold state. Stroke.newInstance
 * has no Arrow case, so copying an arrow through it yields a StrokeBrush.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;

/**
 * 箭头
 * */
public class StrokeArrow extends Stroke {
    public StrokeArrow() {
        super(StrokeType.Arrow);
    }

    /**
     * 擦除 箭头
     * */
    @Override
    public boolean eraseStroke(Point oldPt, double width, RectF screenRect, Rect drawRegionRect) {
        return false;
    }

    @Override
    public boolean eraseStroke(Point originalPt1, Point originalPt2, RectF screenRect, Rect drawRegionRect) {
        return false;
    }

    @Override
    public Path buildPath(RectF screenRect, Rect drawRegionRect) {
        return new Path();
    }

    @Override
    public void packDraw(ByteBuffer buffer) {

    }

    @Override
    public void unpackDraw(ByteBuffer buffer) {

    }
}
