/*
 * A brush stroke holding pointNum and listPoint, with its type fixed to DrawType.Brush.
 */
package com.yy.android.tutor.common.rpc.wb;

import java.util.List;

public class VectorBrush extends VectorBase {
	
	// packBrush步骤
	// 对某一笔的描述
	public int pointNum;
	public List<VPoint> listPoint;
	
	public VectorBrush() {
		super(DrawType.Brush);
	}

}
