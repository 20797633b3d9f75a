/*
 * Brush stroke variant whose constructors only set the stroke type; the type-taking constructor
 * lets shape subclasses pass their own type.
 */
package com.edu.base.whiteboard.strokes;

public class StrokePatternRecognitionBrush extends StrokeBrush {
    public StrokePatternRecognitionBrush(long uid, String strokeId, int color, byte width){
        super(uid,strokeId,color,width);
        setType(StrokeType.PatternRecognitionBrush);
    }
    public StrokePatternRecognitionBrush() {
        super(StrokeType.PatternRecognitionBrush);
    }

    public StrokePatternRecognitionBrush(StrokeType type) {
        super(type);
    }
}
