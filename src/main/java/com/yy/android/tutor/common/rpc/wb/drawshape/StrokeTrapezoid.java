/*
 * Declares a trapezoid stroke, which is a StrokePolygon tagged with the Trapezoid type.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokeTrapezoid extends StrokePolygon {

    public StrokeTrapezoid() {
        super(StrokeType.Trapezoid);
    }
}
