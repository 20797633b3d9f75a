/*
 * Creates an empty stroke of the concrete class that matches a numeric type code, with all
 * properties left at their defaults.
 */
package com.edu.base.whiteboard.strokes;

/**
 * 笔画操作类
 */
public class StrokeHelper {

    /**
     * 获取笔画实例,根据类型
     */
    public static Stroke getStrokeInstance(int strokeType) {
        Stroke s = null;
        // StrokeType.valueOf here takes the int code, not a name.
        StrokeType type = StrokeType.valueOf(strokeType);
        switch (type) {
            case Brush:
                s = new StrokeBrush();
                break;
            // Unlike Stroke.newInstance, this factory gives Arrow its own class.
            case Arrow:
                s = new StrokeArrow();
                break;
            case Line:
                s = new StrokeLine();
                break;
            case Erase:
                s = new StrokeErase();
                break;
            case BrokenLine:
                s = new StrokeBrokenLine();
                break;
            case Polygon:
                s = new StrokePolygon();
                break;
            case Parallelogram:
                s = new StrokeParallelogram();
                break;
            case PatternRecognitionBrush:
                s = new StrokePatternRecognitionBrush();
                break;
            case Ellipse:
                s = new StrokeEllipse();
                break;
            case Pentagram:
                s = new StrokePentagram();
                break;
            case Circle:
                s = new StrokeCircle();
                break;
            case Rectangle:
                s = new StrokeRectangle();
                break;
            case RoundedRectangle:
                s = new StrokeRoundedRectangle();
                break;

			case RightAngleTriangle:
				s = new StrokeRightAngleTriangle();
				break;

			case Trapezoid:
				s = new StrokeTrapezoid();
				break;
			case IsoscelesTriangle:
				s = new StrokeIsoscelesTriangle();
				break;
			case Square:
				s = new StrokeSquare();
				break;
			case Diamond:
				s = new StrokeDiamond();
				break;
            // Image and any unlisted type become a plain StrokeBrush, so their type reads as Brush
            // afterwards.
            case Image:
                s = new StrokeBrush();
                break;
            default:
                s = new StrokeBrush();
                break;
        }
        return s;
    }

}
