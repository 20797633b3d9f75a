/*
 * A brush stroke tagged PatternRecognitionBrush unless a subclass passes its own type. The
 * four-argument constructor builds through the brush constructor and then replaces the type.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokePatternRecognitionBrush extends StrokeBrush {
	public StrokePatternRecognitionBrush() {
		super(StrokeType.PatternRecognitionBrush);
	}
	
	public StrokePatternRecognitionBrush(StrokeType type) {
		super(type);
	}
	
	public StrokePatternRecognitionBrush(long uid, String frameId, int color,
			byte strokeWidth) {
		super(uid, frameId, color, strokeWidth);
		setType(StrokeType.PatternRecognitionBrush);
	}
}
