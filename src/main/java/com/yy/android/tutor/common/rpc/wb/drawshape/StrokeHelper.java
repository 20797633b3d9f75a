/*
 * Maps a numeric stroke type read from the stream to a new, empty instance of the matching
 * subclass, which the parser then fills by unpacking the header, shape data and tail. Each listed
 * case and the default assign a fresh instance, so the choice here fixes which unpackDraw layout
 * gets read.
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public class StrokeHelper {
	public static Stroke getStrokeInstance(int type) {
		Stroke drawStroke = null;
		switch(StrokeType.valueOf(type)) {
		case Line:
			drawStroke = new StrokeLine();
			break;
		case Erase:
			drawStroke = new StrokeErase();
			break;
		case Brush:
			drawStroke = new StrokeBrush();
			break;
		case Arrow:
			drawStroke = new StrokeArrow();
			break;
		case Rectangle:
			drawStroke = new StrokeRectangle();
			break;
		case Ellipse:
			drawStroke = new StrokeEllipse();
			break;
		case BrokenLine:
			drawStroke = new StrokeBrokenLine();
			break;
		case Diamond:
			drawStroke = new StrokeDiamond();
			break;
		case RightAngleTriangle:
			drawStroke = new StrokeRightAngleTriangle();
			break;
		case Circle:
			drawStroke = new StrokeCircle();
			break;
		case Trapezoid:
			drawStroke = new StrokeTrapezoid();
			break;
		case RoundedRectangle:
			drawStroke = new StrokeRoundedRectangle();
			break;
		case Parallelogram:
			drawStroke = new StrokeParallelogram();
			break;
		case Pentagram:
			drawStroke = new StrokePentagram();
			break;
		case IsoscelesTriangle:
			drawStroke = new StrokeIsoscelesTriangle();
			break;
		case Square:
			drawStroke = new StrokeSquare();
			break;
		// Image has no subclass of its own and is read with the brush layout.
		case Image:
			drawStroke = new StrokeBrush();
			break;
		case Polygon:
			drawStroke = new StrokePolygon();
			break;
		case PatternRecognitionBrush:
			drawStroke = new StrokePatternRecognitionBrush();
			break;
		// Any enum constant not listed above also falls back to a brush.
		default:
			drawStroke = new StrokeBrush();
			break;
		}
		return drawStroke;
	}
}
