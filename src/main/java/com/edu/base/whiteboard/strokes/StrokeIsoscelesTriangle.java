/*
 * Polygon stroke tagged with the isosceles triangle type; all behaviour is inherited.
 */
package com.edu.base.whiteboard.strokes;

public class StrokeIsoscelesTriangle extends StrokePolygon {
    public StrokeIsoscelesTriangle() {
        super(StrokeType.IsoscelesTriangle);
    }
}
