/*
 * Enumerates stroke kinds, each with an int code. valueOf(int) maps a code back to its constant,
 * alongside the enum's built-in valueOf(String).
 */
package com.yy.android.tutor.common.rpc.wb.drawshape;

public enum StrokeType {
    /**
     * The codes are not contiguous: 7 has no constant, and UnKnown uses 9999.
     */
    UnKnown(9999),
	RoundedRectangle(0),
	Ellipse(1),
	Arrow(2),
	Brush(3),
	Edit(4),
	Erase(5),
	Image(6),
	PatternRecognitionBrush(8),
	Rectangle(9),
	Line(10),
	BrokenLine(11),
	Circle(12),
	Square(13),
	IsoscelesTriangle(14),
	RightAngleTriangle(15),
	Trapezoid(16),
	Parallelogram(17),
	Diamond(18),
	Polygon(19),
	Pentagram(20);

	StrokeType(final int value) {
			this.value = value;
		}

	public final int value;

	public final int getValue()
		{
			return value;
		}
	/**
	 * Any code without a case, such as 7 or a negative value, falls back to Brush rather than
	 * UnKnown.
	 */
	public static StrokeType valueOf(int type) {
		switch (type) {
			case 0:  return RoundedRectangle;
			case 1:  return Ellipse;
            case 2:  return Arrow;
            case 3:  return Brush;
            case 4:  return Edit;
            case 5:  return Erase;
            case 6:  return Image;
            case 8:  return PatternRecognitionBrush;
            case 9:  return Rectangle;
            case 10: return Line;
            case 11: return BrokenLine;
            case 12: return Circle;
            case 13: return Square;
            case 14: return IsoscelesTriangle;
            case 15: return RightAngleTriangle;
            case 16: return Trapezoid;
            case 17: return Parallelogram;
            case 18: return Diamond;
            case 19: return Polygon;
            case 20: return Pentagram;
            case 9999:  return UnKnown;
		}
		return Brush;
	}
}
