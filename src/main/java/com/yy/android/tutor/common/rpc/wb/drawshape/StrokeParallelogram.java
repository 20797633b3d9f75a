/*
 * A polygon stroke tagged Parallelogram; all behavior comes from StrokePolygon.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokeParallelogram extends StrokePolygon {
	public StrokeParallelogram() {
		super(StrokeType.Parallelogram);
	}
}
