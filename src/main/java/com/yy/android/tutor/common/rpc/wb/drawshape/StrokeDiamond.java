/*
 * A polygon stroke tagged Diamond; all behavior comes from StrokePolygon.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokeDiamond extends StrokePolygon {
	public StrokeDiamond() {
		super(StrokeType.Diamond);
	}
}
