/*
 * Polygon stroke tagged with the parallelogram type; all behaviour is inherited.
 */
package com.edu.base.whiteboard.strokes;

public class StrokeParallelogram extends StrokePolygon {
    public StrokeParallelogram() {
        super(StrokeType.Parallelogram);
    }
}
