/*
 * Polygon shape stroke built from the point list of the brush base and flagged as a polygon, so
 * its outline closes back to the first vertex. Fill mode and fill colour are appended after the
 * inherited draw data and are copied with the other properties. Erasing tests the eraser circle
 * against each edge.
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

public class StrokePolygon extends StrokePatternRecognitionBrush {
    public StrokePolygon() {
        super(StrokeType.Polygon);
        setPolygon(true);
    }

    public StrokePolygon(StrokeType type) {
        super(type);
        setPolygon(true);
    }

    /**
     * Fill fields are copied only from another polygon; any other source leaves them unchanged.
     */
    @Override
    public void copyProperty(Stroke s) {
        super.copyProperty(s);
        if(s instanceof StrokePolygon) {
            StrokePolygon stroke = (StrokePolygon) s;
            fill = stroke.fill;
            fillcolor = stroke.fillcolor;
        }
    }

    /**
     * The two fill ints follow the base draw data; unpackDraw reads them back in this same order.
     */
    @Override
    public void packDraw(ByteBuffer stroke) {
        super.packDraw(stroke);

        if(stroke == null) return;

        ByteUtils.pushInt(stroke,fill);
        ByteUtils.pushInt(stroke,fillcolor);
    }

    @Override
    public boolean eraseStroke(Point centerPoint, double radius, RectF logicBoardRect, Rect rectViewRect) {
        //圆心视图位置转逻辑位置
        DoodleBoardView.convertViewPosToLogic(centerPoint.x,centerPoint.y,logicBoardRect,rectViewRect,centerPoint);

        //半径转逻辑半径
        double viewWidth = rectViewRect.width();
        double logicWidth = logicBoardRect.width();
        // Uses the same width-ratio scaling as the other shapes, truncated to int.
        int r = (int)((double) radius * (double)viewWidth / (double)logicWidth);

        //多边形各个顶点添加到链表
        List<Point> pointList = new ArrayList<>(getPoints());
        // Appends the first vertex so the last edge returns to the start: vertices A,B,C become
        // A,B,C,A and the loop tests AB, BC and CA.
        pointList.add(pointList.get(0));

        //判断圆的位置
        if (pointList.size() >= 3) {
            // The size check counts the appended copy, so two vertices A,B already qualify and the
            // loop tests AB and BA.
            for (int i = 0; i < pointList.size() - 1; i++) {
                Point start = pointList.get(i);
                Point end = pointList.get(i + 1);
                if (Geometry.isCircleIntersectLineSegment(centerPoint.x,centerPoint.y,r,start.x,start.y,end.x,end.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void unpackDraw(ByteBuffer stroke) {
        super.unpackDraw(stroke);

        if(stroke == null) return;

        fill = ByteUtils.popInt(stroke);
        fillcolor = ByteUtils.popInt(stroke);
    }

    int fill,fillcolor;

    /**
     * Maps each vertex to view space and joins the vertices with lineTo after an initial moveTo; a
     * lastPos.x of -1 marks that nothing has been drawn yet.
     */
    @Override
    public Path buildPath(RectF logicBoardRect, Rect rectViewRect) {
        Path path = new Path();

        PointF lastPos = new PointF(-1, -1);
        PointF positionInfo = new PointF();

        List<Point> pointList = new ArrayList<>(getPoints());
        if(isPolygon()) pointList.add((Point) getPoints().get(0));//多边形需要闭合

        PointF firstPos = null;
        for(Point point : pointList) {
            DoodleBoardView.convertLogicPosToView(point,logicBoardRect,rectViewRect,positionInfo);
            if(lastPos.x == -1){
                firstPos = new PointF(positionInfo.x, positionInfo.y);
                path.moveTo(positionInfo.x,positionInfo.y);
            }
            else {
                path.lineTo(positionInfo.x, positionInfo.y);
                firstPos = null;
            }
            lastPos.x = positionInfo.x;
            lastPos.y = positionInfo.y;
        }

        // firstPos survives only when the list holds a single entry; with isPolygon() true a lone
        // vertex is doubled by the closing step, so no dot is added.
        if (firstPos != null) {//只有一个点绘制个小点表示存在记录
            path.lineTo(firstPos.x + 1, firstPos.y + 1);
        }
        return path;
    }
}
