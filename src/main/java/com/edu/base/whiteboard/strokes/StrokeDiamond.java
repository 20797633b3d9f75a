/*
 * Diamond shape that inherits all polygon behaviour under its own type.
 */
package com.edu.base.whiteboard.strokes;

/**
 * 菱形
 */
public class StrokeDiamond extends StrokePolygon {
    public StrokeDiamond() {
        super(StrokeType.Diamond);
    }

}
