/*
 * Polygon stroke tagged with the right-angle triangle type; all behaviour is inherited.
 */
package com.edu.base.whiteboard.strokes;

public class StrokeRightAngleTriangle extends StrokePolygon {
    public StrokeRightAngleTriangle() {
        super(StrokeType.RightAngleTriangle);
    }
}
