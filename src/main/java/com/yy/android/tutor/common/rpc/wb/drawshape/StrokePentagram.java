/*
 * A polygon stroke tagged Pentagram; all behavior comes from StrokePolygon.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokePentagram extends StrokePolygon {
	public StrokePentagram() {
		super(StrokeType.Pentagram);
	}
}
