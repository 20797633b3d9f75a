/*
 * A polygon stroke tagged IsoscelesTriangle; all behavior comes from StrokePolygon.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokeIsoscelesTriangle extends StrokePolygon {
	public StrokeIsoscelesTriangle() {
		super(StrokeType.IsoscelesTriangle);
	}
}
