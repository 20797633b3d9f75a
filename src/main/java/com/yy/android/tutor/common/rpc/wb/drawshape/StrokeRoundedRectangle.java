/*
 * Rounded-rectangle whiteboard shape that takes its two corners from StrokeTwoPoint and adds
 * corner radii and fill fields. buildPath converts the corners and the radii from logic to view
 * space and adds a clockwise rounded rectangle. Erasing ignores the rounding and treats the shape
 * as a plain rectangle, both for crossing moves and for point-near-edge tests. packDraw and
 * unpackDraw append the radii, then the fill fields, after the parent's corner data.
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

public class StrokeRoundedRectangle extends StrokeTwoPoint {
    /**
     * Corner radii in logic units; they are converted to view units only inside buildPath.
     */
    int xRadius;
    int yRadius;
    int fill;
    int fillcolor;

    public StrokeRoundedRectangle() {
        super(StrokeType.RoundedRectangle);
    }

    /**
     * xRadius and yRadius are copied along with the fill settings.
     */
    @Override
    public void copyProperty(Stroke from) {
        super.copyProperty(from);
        if (from instanceof StrokeRoundedRectangle) {
            StrokeRoundedRectangle fromRoundedRectangle = (StrokeRoundedRectangle) from;

            this.xRadius = fromRoundedRectangle.xRadius;
            this.yRadius = fromRoundedRectangle.yRadius;
            this.fillcolor = fromRoundedRectangle.fillcolor;
            this.fill = fromRoundedRectangle.fill;
        }
    }

    @Override
    public Path buildPath(RectF screenRect, Rect logicRect) {
        Path p = new Path();
        Point begin = getBeginPoint();
        Point end = getEndPoint();

        PointF positionBegin = new PointF();
        DoodleBoardView.convertLogicPosToView(begin, screenRect, logicRect, positionBegin);

        PointF positionEnd = new PointF();
        DoodleBoardView.convertLogicPosToView(end, screenRect, logicRect, positionEnd);
        RectF toRect = new RectF(positionBegin.x, positionBegin.y, positionEnd.x, positionEnd.y);
        // Radii are converted with the same logic-to-view mapping as the corners.
        PointF positionRadius = new PointF();
        // The begin corner is offset by the radii and converted, and the converted begin is
        // subtracted from it. This cancels any shift in the mapping and leaves only the scaled
        // radius, which abs keeps non-negative. For example, if the mapping doubles sizes, an
        // xRadius of 10 becomes 20.
        DoodleBoardView.convertLogicPosToView(new Point(begin.x + xRadius, begin.y + yRadius),
                screenRect, logicRect, positionRadius);
        p.addRoundRect(toRect, Math.abs(positionRadius.x - positionBegin.x),
                Math.abs(positionRadius.y - positionBegin.y), Path.Direction.CW);
        return p;
    }

    @Override
    public boolean eraseStroke(Point oldPoint, Point newPoint, RectF screenRect, Rect logicRect) {
        Point begin = getBeginPoint();
        Point end = getEndPoint();
        
        Rect bounds = new Rect();
        bounds.set(begin.x, begin.y, end.x, end.y);
        // Sorting lets contains work for any corner order. The bounds are the full rectangle, so
        // the rounded corner areas still count as inside.
        bounds.sort();
        
        // This returns true only when the move crosses the border, meaning exactly one endpoint is
        // inside.
        if (bounds.contains(oldPoint.x, oldPoint.y) ^ bounds.contains(newPoint.x, newPoint.y)) {
            return true;
        }
        
        return false;
    }

    /**
     * The four edges are straight lines between the true corners, so a point near a rounded-off
     * corner tip can still be counted as a hit.
     */
    @Override
    public boolean eraseStroke(Point point, double lineWidth, RectF screenRect, Rect logicRect) {
        Point begin = getBeginPoint();
        Point end = getEndPoint();
        
        // the other two corners of the rectangle
        Point p1 = new Point(begin.x, end.y);
        Point p2 = new Point(end.x, begin.y);
        
        // The caller's point is overwritten in place with its logic coordinates.
        DoodleBoardView.convertViewPosToLogic(point.x, point.y, screenRect, logicRect, point);

        // The eraser width is converted from view to logic units using the ratio of the two
        // widths.
        int width = (int) (lineWidth * logicRect.width() / screenRect.width());
        boolean rbTop = GeometryUtils.isPointNearSegment(point.x, point.y, width, begin.x,
                begin.y, p1.x, p1.y);
        boolean rbBottom = GeometryUtils.isPointNearSegment(point.x, point.y, width, p1.x, p1.y,
                end.x, end.y);
        boolean rbRight = GeometryUtils.isPointNearSegment(point.x, point.y, width, end.x, end.y,
                p2.x, p2.y);
        boolean rbLeft = GeometryUtils.isPointNearSegment(point.x, point.y, width, begin.x, begin.y,
                p2.x, p2.y);

        if (rbTop || rbBottom || rbRight || rbLeft) {
            return true;
        }
        
        return false;
    }

    @Override
    public void packDraw(ByteBuffer buf) {
        super.packDraw(buf);
        
        if (buf != null) {
            buf.putInt(xRadius);
            buf.putInt(yRadius);
            buf.putInt(fill);
            buf.putInt(fillcolor);
        }
    }
    
    /**
     * This reads back in exactly the order packDraw writes.
     */
    @Override public void unpackDraw(ByteBuffer buf) {
        super.unpackDraw(buf);
        
        if (buf != null) {
            this.xRadius = DensityUtils.readInt(buf);
            this.yRadius = DensityUtils.readInt(buf);
            this.fill = DensityUtils.readInt(buf);
            this.fillcolor = DensityUtils.readInt(buf);
        }
    }
}
