/*
 * Polygon stroke tagged with the pentagram type; all behaviour is inherited.
 */
package com.edu.base.whiteboard.strokes;

public class StrokePentagram extends StrokePolygon {
    public StrokePentagram() {
        super(StrokeType.Pentagram);
    }

}
