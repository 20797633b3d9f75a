/*
 * Polygon stroke tagged with the trapezoid type; all behaviour is inherited.
 */
package com.edu.base.whiteboard.strokes;

public class StrokeTrapezoid extends StrokePolygon {
    public StrokeTrapezoid() {
        super(StrokeType.Trapezoid);
    }
}
