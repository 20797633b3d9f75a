/*
 * Declares a right-angle triangle stroke, which is a StrokePolygon tagged with the
 * RightAngleTriangle type.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokeRightAngleTriangle extends StrokePolygon {

    public StrokeRightAngleTriangle() {
        super(StrokeType.RightAngleTriangle);
    }
}
