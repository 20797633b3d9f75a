/*
 * Classifies one freehand stroke of integer screen points as a StrokeType and returns the key
 * points that describe it. The public patternRecognition scales the path to a mean step of at most
 * 10 and finds corners with the recursive overload. It then tests for a straight line, prunes the
 * corners and snaps closed outlines, chosen by vertex count, into triangles, quadrilaterals,
 * pentagons or pentagrams. Smooth strokes go to isConic, a least-squares conic fit solved by the
 * Gaussian helpers, which gives an ellipse or circle box. Most returned key points are the
 * caller's own Point objects, edited in place and scaled back before return.
 */
package com.edu.base.whiteboard.strokes;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PaintShapeCalculation {
    //------------------------------------------------------------------------------------------------------------------ 高斯参数
    static final int GAUSSIANPARAMETER = 5;

    /**
     * Returns the sum of x^m * y^n over the points of ptList whose indices are in keyIndexList,
     * building each power by repeated multiplication; isConic uses it for the moment sums of its
     * normal equations. Example with points (2,3) and (1,1), m = 2 and n = 1: 4*3 + 1*1 = 13. A
     * negative exponent counts as zero on that axis, and an index listed twice is counted twice.
     */
    static double sum(List<Point> ptList, List<Integer> keyIndexList, int m, int n) {
        // With both exponents below one the result is 0 rather than the number of points, so the
        // plain point count is never available from this method.
        if (m < 1 && n < 1) {
            return 0;
        }

        double result = 0;
        for (int i = 0; i < keyIndexList.size(); i++) {
            // Both factors start at 1 so that a zero exponent leaves that axis out of the product.
            double powX = 1, powY = 1;
            if (m > 0) {
                for (int j = 0; j < m; j++) {
                    powX *= ptList.get(keyIndexList.get(i)).x;
                }
            }
            if (n > 0) {
                for (int k = 0; k < n; k++) {
                    powY *= ptList.get(keyIndexList.get(i)).y;
                }
            }

            // Products are accumulated in double; the fourth power of a coordinate near 2000 is
            // already 1.6e13, far beyond int range but exact in a double.
            result += powX * powY;
        }
        return result;
    }

    // 点到点距离
    static float ptToPtDistance(Point pt1, Point pt2) {
        // Euclidean distance as a float; for (0,0) and (3,4) it returns 5. The cast widens only
        // the x difference before squaring, while the y difference is squared in int arithmetic
        // and then added.
        return (float) Math.sqrt((float) (pt1.x - pt2.x) * (pt1.x - pt2.x)
                + (pt1.y - pt2.y) * (pt1.y - pt2.y));
    }

    // 点到直线距离
    static float ptToLineDistance(Point ptDescribeTo, Point ptStartLine, Point ptEndLine) {
        // Coinciding line ends define no line, so the distance to that single point is returned
        // instead.
        if (ptStartLine.x == ptEndLine.x && ptStartLine.y == ptEndLine.y) {
            return ptToPtDistance(ptDescribeTo, ptStartLine);
        }

        if (ptStartLine.x == ptEndLine.x) {
            return Math.abs(ptDescribeTo.x - ptStartLine.x);
        }
        if (ptStartLine.y == ptEndLine.y) {
            return Math.abs(ptDescribeTo.y - ptStartLine.y);
        }

        // General case: the line through the two ends is written as A*x + B*y + C = 0, and |A*x +
        // B*y + C| is divided by sqrt(A*A + B*B), which equals the segment length. Example: ends
        // (0,0) and (3,4) give A = -4, B = 3, C = 0, and the point (3,0) gives |-12| / 5 = 2.4.
        float A, B, C;
        A = ptStartLine.y - ptEndLine.y;
        B = ptEndLine.x - ptStartLine.x;
        // C is computed in int arithmetic before being stored as a float.
        C = ptStartLine.x * ptEndLine.y - ptEndLine.x * ptStartLine.y;
        float distance = ptToPtDistance(ptStartLine, ptEndLine);
        return Math.abs(A * ptDescribeTo.x + B * ptDescribeTo.y + C) / distance;
    }

    /**
     * Fills output with a regular polygon of count corners centred at center with one corner at
     * vertex, by rotating the offset vertex - center by 2*pi/count about the origin again and
     * again and translating each result back. Example: centre (0,0), vertex (10,0), count 4 gives
     * (10,0), (0,10), (-10,0), (0,-10) and then (10,0) again. Each rotated point is truncated to
     * int before the next rotation, so rounding error accumulates around the ring.
     */
    static boolean getPolygon(List<Point> output, Point center, Point vertex, int count) {
        // Below three corners no polygon exists; false is returned and output is left as it was.
        if (count < 3) {
            return false;
        }
        output.clear();
        double rad = 2L * Math.PI / count;

        double sinv = Math.sin(rad);
        double cosv = Math.cos(rad);
        Point offset = new Point(vertex.x - center.x, vertex.y - center.y);
        for (int i = 0; i < count; i++) {
            // The current vertex is stored before it is rotated, so the first entry is the offset
            // of vertex itself.
            output.add(offset);

            double xnew = (offset.x * cosv - offset.y * sinv);
            double ynew = (offset.x * sinv + offset.y * cosv);
            // A fresh Point per step keeps the entries from sharing one object; only the closing
            // entry is shared.
            offset = new Point();
            offset.x = (int) xnew;
            offset.y = (int) ynew;

        }

        // Translation happens after all rotations, so every rotation is about the origin rather
        // than about center.
        for (int i = 0; i < count; i++) {
            output.get(i).x += center.x;
            output.get(i).y += center.y;

        }

        // The closing entry is the same object as the first, so a later edit to either one shows
        // in both.
        output.add(output.get(0));

        return true;
    }

    /**
     * Computes the crossing of the infinite lines pt1-pt2 and pt3-pt4 into intersectPoint, then
     * reports true only when that point lies strictly inside the x span and the y span of both
     * segments. Each span test is a product of signed differences that must be negative, so an
     * axis-parallel segment, whose span on one axis is zero, never counts as crossed, and a
     * crossing exactly at an endpoint is rejected.
     */
    static boolean isTwoLineIntersect(Point intersectPoint, Point pt1, Point pt2, Point pt3,
        Point pt4) {
        {
            getIntersectTwoLines(intersectPoint, pt1, pt2, pt3, pt4);

            return (intersectPoint.x - pt1.x) * (intersectPoint.x - pt2.x) < 0
                    && (intersectPoint.y - pt1.y) * (intersectPoint.y - pt2.y) < 0
                    && (intersectPoint.x - pt3.x) * (intersectPoint.x - pt4.x) < 0
                    && (intersectPoint.y - pt3.y) * (intersectPoint.y - pt4.y) < 0;
        }
    }

    /**
     * Solves the two line equations parametrically: the denominator is the cross product of the
     * two direction vectors, and the parameter along pt1 to pt2 is a second cross product divided
     * by it. Example: pt1 (0,0), pt2 (10,10), pt3 (0,10), pt4 (10,0) give denominator -200 and
     * numerator -100, so ua = 0.5 and the point is (5,5). The result is truncated to int.
     */
    static boolean getIntersectTwoLines(Point intersectPoint, Point pt1, Point pt2,
        Point pt3, Point pt4) {
        float ua = (pt4.y - pt3.y) * (pt2.x - pt1.x)
                - (pt4.x - pt3.x) * (pt2.y - pt1.y);

        // The denominator is built from int products, so this only rejects cross products of -1, 0
        // or 1, that is parallel or almost degenerate direction pairs; the output point is then
        // reset to (0,0).
        if (Math.abs(ua) <= 1.0) {
            intersectPoint.x = (0);
            intersectPoint.y = 0;
            return false;
        }
        // ua is reused as the parameter along the first line: 0 is pt1, 1 is pt2, and values
        // outside [0,1] lie beyond the segment.
        ua = ((pt4.x - pt3.x) * (pt1.y - pt3.y)
                - (pt4.y - pt3.y) * (pt1.x - pt3.x)) / ua;
        intersectPoint.x = ((int) (pt1.x
                + (pt2.x - pt1.x) * ua));
        intersectPoint.y = ((int) (pt1.y
                + (pt2.y - pt1.y) * ua));

        return true;
    }

    /**
     * Same strict inside-both-spans test as the overload above, with a local scratch point so no
     * caller point is written; the crossing loops in patternRecognition use this form.
     */
    static boolean isTwoLineIntersect(Point pt1, Point pt2, Point pt3, Point pt4) {
        Point point = new Point();
        getIntersectTwoLines(point, pt1, pt2, pt3, pt4);
        return (point.x - pt1.x) * (point.x - pt2.x) < 0
                && (point.y - pt1.y) * (point.y - pt2.y) < 0
                && (point.x - pt3.x) * (point.x - pt4.x) < 0
                && (point.y - pt3.y) * (point.y - pt4.y) < 0;

    }

    /**
     * Tests a vertex list for convexity: for each edge it builds the line through its ends and
     * counts the other vertices strictly on either side, and the outline is convex only if no edge
     * has vertices on both sides. Example: square (0,0), (10,0), (10,10), (0,10): the first edge
     * gives the side value 10*y, positive for two vertices and zero for its own ends, so it
     * passes. An empty list throws on get(0).
     */
    static boolean isConvexPolygon(List<Point> pt) {
        int n = pt.size();

        // equals compares coordinates, so a closing copy is recognised even when it is a separate
        // Point object, and it is left out of the count.
        if (pt.get(0).equals(pt.get(pt.size()-1))) {
            n = pt.size() - 1;
        }

        for (int i = 0; i < n; i++) {

            int i1 = i + 1;
            // Wrap-around makes the last vertex's edge run back to vertex 0.
            if (i1 == n) {
                i1 = 0;
            }

            int nAdd = 0, nDec = 0;
            int A, B, C;
            A = pt.get(i).y - pt.get(i1).y;
            B = pt.get(i1).x - pt.get(i).x;
            // The edge's own ends give zero and are counted on neither side.
            C = pt.get(i).x * pt.get(i1).y - pt.get(i1).x * pt.get(i).y;
            for (int j = 0; j < n; j++) {
                int T = A * pt.get(j).x + B * pt.get(j).y + C;
                if (T > 0) {
                    nAdd++;
                } else if (T < 0) {
                    nDec++;
                }

            }


            // Vertices all on one line give zero on both sides, which is also reported as not
            // convex.
            if ((nAdd > 0 && nDec > 0) || (nAdd == 0 && nDec == 0)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Decides whether the middle of three points is a real corner for the chord from ptStartLine
     * to ptEndLine. It is one when its distance to the chord line exceeds distance, or when its
     * perpendicular foot does not fall strictly inside the bounding box of the chord ends. For a
     * horizontal or vertical chord that box has zero height or width, the strict test cannot pass,
     * and the point is always kept as a corner.
     */
    static boolean isRealKeyPoint(Point ptDescibe, Point ptStartLine, Point ptEndLine,
        float distance) {

        float ptLineDistance = ptToLineDistance(ptDescibe, ptStartLine, ptEndLine);
        if (ptLineDistance > distance) {
            return true;
        }

        // 垂足坐标
        float A, B, C;
        A = ptStartLine.y - ptEndLine.y;
        B = ptEndLine.x - ptStartLine.x;
        C = ptStartLine.x * ptEndLine.y - ptEndLine.x * ptStartLine.y;
        float xv, yv;
        // Foot of the perpendicular from the point onto A*x + B*y + C = 0. Example: chord (0,0) to
        // (4,4) gives A = -4, B = 4, C = 0; the point (3,1) projects to ((48 + 16) / 32, (48 + 16)
        // / 32) = (2,2), inside the box, so with its distance of about 1.41 under the threshold it
        // is not a corner.
        xv = (B * B * ptDescibe.x - A * B * ptDescibe.y - A * C) / (A * A + B * B);
        yv = (-A * B * ptDescibe.x + A * A * ptDescibe.y - B * C) / (A * A + B * B);

        float minX, maxX;
        minX = ptStartLine.x < ptEndLine.x ? ptStartLine.x : ptEndLine.x;
        maxX = ptStartLine.x > ptEndLine.x ? ptStartLine.x : ptEndLine.x;
        float minY, maxY;
        minY = ptStartLine.y < ptEndLine.y ? ptStartLine.y : ptEndLine.y;
        maxY = ptStartLine.y > ptEndLine.y ? ptStartLine.y : ptEndLine.y;

        // A foot on the border of the box counts as outside, since every bound is compared
        // strictly.
        if (!(xv < maxX && xv > minX && yv < maxY && yv > minY)) {
            return true;
        }

        return false;
    }

    /**
     * Reports whether the key points from position begin to position end of indexList form a
     * straight line: the chord between the first and last selected points, divided by the summed
     * lengths between consecutive selected points, must exceed 0.97. On success beeLine is
     * replaced by those two end points. Example: (0,0), (50,5), (100,0) give a path of about 100.5
     * and a chord of 100, a ratio of 0.995, so it is straight. If all selected points coincide the
     * ratio is 0/0, NaN, and false is returned.
     */
    static boolean isBeeLine(List<Point> ptList, List<Integer> indexList, int begin,
        int end, List<Point> beeLine) {

        float actualDistance = 0;


        // begin and end are positions inside indexList, not indices into ptList.
        for (int j = begin + 1; j <= end; j++) {
            actualDistance += ptToPtDistance(ptList.get(indexList.get(j - 1)), ptList.get(indexList.get(j)));
        }

        float d = ptToPtDistance(ptList.get(indexList.get(begin)), ptList.get(indexList.get(end))) / actualDistance;

        if (d > 0.97) {
            beeLine.clear();
            beeLine.add(ptList.get(indexList.get(begin)));
            beeLine.add(ptList.get(indexList.get(end)));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recursive corner finder over ptList from begin to end: it picks the interior point farthest
     * from the chord begin to end, if that distance exceeds a threshold, and splits there. The
     * left half is searched before the index is added and the right half after, so indexList
     * receives corner indices in ascending order; the caller adds the first and last indices
     * itself.
     */
    static void patternRecognition(int begin, int end, List<Point> ptList,
        List<Integer> indexList, float sigmaValue, float hValue) {

        // Fewer than three points in the range leave no interior point to test.
        if (end - begin < 2) {
            return;
        }

        float maxDistance = 0;
        int keyIndex = -1;

        float actualDistance = 0;
        // Path length over every sampled point in the range, used for the straightness ratio.
        for (int j = begin; j < end; j++) {
            actualDistance += ptToPtDistance(ptList.get(j), ptList.get(j + 1));
        }
        // The threshold grows with straightness: the ratio of chord to path plus sigmaValue, times
        // hValue. With the caller's values 2 and 2 it is 6 for a straight run and tends to 4 for a
        // run that returns near its start. A zero path length gives 0/0, NaN, every later
        // comparison fails and no split is made.
        float distance = (ptToPtDistance(ptList.get(begin), ptList.get(end)) / actualDistance + sigmaValue) * hValue;

        float factor = 1;
        float A, B, C;
        // Coefficients of the chord line; the sign of A*x + B*y + C tells on which side of the
        // chord a point lies.
        A = ptList.get(begin).y - ptList.get(end).y;
        B = ptList.get(end).x - ptList.get(begin).x;
        C = ptList.get(begin).x * ptList.get(end).y - ptList.get(end).x * ptList.get(begin).y;
        for (int j = begin; j < end; j++) {
            float valueJ0, valueJ1;
            valueJ0 = A * ptList.get(j).x + B * ptList.get(j).y + C;
            valueJ1 = A * ptList.get(j + 1).x + B * ptList.get(j + 1).y + C;

            // A step longer than the threshold whose two ends lie on opposite sides of the chord
            // halves the threshold, so smaller deviations still split this range.
            if (ptToPtDistance(ptList.get(j), ptList.get(j + 1)) > distance && valueJ0 * valueJ1 < 0) {
                factor = 0.5f;
                break;
            }
        }

        distance *= factor;

        for (int i = begin + 1; i < end; i++) {


            float Ldistance = ptToLineDistance(ptList.get(i), ptList.get(begin),
                    ptList.get(end));
            // Only points beyond the threshold compete; the farthest wins, and on equal distances
            // the earlier one, because the comparison is strict.
            if (Ldistance > distance) {
                if (Ldistance > maxDistance) {
                    maxDistance = Ldistance;
                    keyIndex = i;
                }
            }
        }
        // keyIndex stays -1 when nothing exceeds the threshold, which ends the recursion for this
        // range.
        if (keyIndex > begin && keyIndex < end) {
            //递归
            patternRecognition(begin, keyIndex, ptList, indexList, sigmaValue, hValue);
            // Adding the index between the two recursive calls is what keeps indexList sorted.
            indexList.add(keyIndex);
            patternRecognition(keyIndex, end, ptList, indexList, sigmaValue, hValue);
        }
    }

    boolean binaryEquation(float xrad, float A, float B, float C, float D) {
        boolean positive;
        if (B == 0) {
            positive = C != 0;
        } else {
            double discriminant = C * C - B * 4.0f * D;
            if (discriminant == 0) {
                positive = true;
            } else if (discriminant > 0) {
                Math.sqrt(discriminant);
                Math.sqrt(discriminant);
                positive = true;
            } else {
                positive = false;
            }

        }
        return positive;
    }

    /**
     * Relative size test: true when the two values differ by less than sigma times the larger one.
     * Example with sigma 0.15: 100 and 90 differ by 10, under 15, so true; 100 and 80 differ by
     * 20, so false. Equal values, including two zeros, always pass, while zero against a positive
     * value always fails.
     */
    static boolean isApproximateSize(float value1, float value2, float sigma) {
        if (value1 == value2) {
            return true;
        }
        float value;
        if (value1 > value2) {
            value = value1;
        } else {
            value = value2;
        }
        // Subtracting the smaller value from the larger one leaves the absolute difference.
        value -= value1 < value2 ? value1 : value2;
        if (value < sigma * (value1 > value2 ? value1 : value2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns a four-corner outline into an axis-aligned rectangle when its first side is near an
     * axis and every corner is within 25 degrees of a right angle. outputPt is cleared and
     * receives the bounding box of the four corners as top-left, top-right, bottom-right,
     * bottom-left in screen coordinates; on any failed check it returns false with outputPt
     * untouched.
     */
    static boolean recognitionRect(List<Point> inputPt, List<Point> outputPt) {

        // Accepts exactly four points, or five whose last equals the first; the fifth point is
        // never read.
        if (inputPt.size() != 4 && !(inputPt.size() == 5 && inputPt.get(0).equals(inputPt.get(4)))) {
            return false;
        }


        Point pt0 = inputPt.get(0);
        Point pt1 = inputPt.get(1);
        Point pt2 = inputPt.get(2);
        Point pt3 = inputPt.get(3);

        double angle1, angle2, angle3, angle4, angle5;
        Point axisPoint;

        // A helper point level with pt1 and directly above or below pt0, so the angle at pt1
        // between pt0 and it measures how far side pt0-pt1 leans from horizontal.
        axisPoint = new Point(pt0.x, pt1.y);
        angle1 = Math.abs(threePointAngle(pt1, pt0, axisPoint));
        // Near 0 means a near-horizontal side, near 90 a near-vertical one; more than 25 degrees
        // from both is rejected.
        if (Math.abs(angle1) > 25 && Math.abs(angle1 - 90) > 25) {
            return false;
        }

        // The four corner angles, each at the vertex named first and measured between its two
        // neighbours in cyclic order.
        angle2 = threePointAngle(pt1, pt0, pt2);
        if (Math.abs(Math.abs(angle2 - 90)) > 25) {
            return false;
        }

        angle3 = threePointAngle(pt2, pt1, pt3);
        if (Math.abs(Math.abs(angle3 - 90)) > 25) {
            return false;
        }

        angle4 = threePointAngle(pt3, pt2, pt0);
        if (Math.abs(Math.abs(angle4 - 90)) > 25) {
            return false;
        }

        angle5 = threePointAngle(pt0, pt3, pt1);
        if (Math.abs(Math.abs(angle5 - 90)) > 25) {
            return false;
        }


        // Only the pt0 extremes reach the output: after the loop they hold the minimum and maximum
        // x and y over the four corners.
        int pt0Left, pt0Right, pt0Top, pt0Bottom;
        int pt1Left, pt1Right, pt1Top, pt1Bottom;

        if (inputPt.get(0).x < inputPt.get(1).x) {
            pt0Left = inputPt.get(0).x;
            pt1Left = inputPt.get(1).x;
            pt0Right = inputPt.get(1).x;
            pt1Right = inputPt.get(0).x;
        } else {
            pt0Left = inputPt.get(1).x;
            pt1Left = inputPt.get(0).x;
            pt0Right = inputPt.get(0).x;
            pt1Right = inputPt.get(1).x;
        }
        if (inputPt.get(0).y < inputPt.get(1).y) {
            pt0Top = inputPt.get(0).y;
            pt1Top = inputPt.get(1).y;
            pt0Bottom = inputPt.get(1).y;
            pt1Bottom = inputPt.get(0).y;
        } else {
            pt0Top = inputPt.get(1).y;
            pt1Top = inputPt.get(0).y;
            pt0Bottom = inputPt.get(0).y;
            pt1Bottom = inputPt.get(1).y;
        }


        // The loop starts at 0, so the first two points, which seeded the extremes, are compared
        // again without changing them.
        for (int i = 0; i < 4; i++) {
            {
                if (inputPt.get(i).x < pt0Left) {
                    pt0Left = inputPt.get(i).x;
                } else if (inputPt.get(i).x < pt1Left) {
                    pt1Left = inputPt.get(i).x;
                }
            }

            {
                if (inputPt.get(i).x > pt0Right) {
                    pt0Right = inputPt.get(i).x;
                } else if (inputPt.get(i).x > pt1Right) {
                    pt1Right = inputPt.get(i).x;
                }
            }

            {
                if (inputPt.get(i).y < pt0Top) {
                    pt0Top = inputPt.get(i).y;
                } else if (inputPt.get(i).y < pt1Top) {
                    pt1Top = inputPt.get(i).y;
                }
            }

            {
                if (inputPt.get(i).y > pt0Bottom) {
                    pt0Bottom = inputPt.get(i).y;
                } else if (inputPt.get(i).y > pt1Bottom) {
                    pt1Bottom = inputPt.get(i).y;
                }
            }
        }


        // The output is rebuilt from the extremes only; the drawn corner points themselves are not
        // reused.
        outputPt.clear();
        outputPt.add(new Point(pt0Left, pt0Top));
        outputPt.add(new Point(pt0Right, pt0Top));
        outputPt.add(new Point(pt0Right, pt0Bottom));
        outputPt.add(new Point(pt0Left, pt0Bottom));


        return true;
    }

    /**
     * Two angles in degrees match when they differ by less than 5; for example 87 matches 90 and
     * 84 does not.
     */
    static boolean isApproximateAngle(double angle1, double angle2) {
        if (angle1 == angle2) {
            return true;
        } else if (Math.abs(angle1 - angle2) < 5) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns the unsigned angle in degrees, 0 to 180, at ptCenter between the rays to ptStart and
     * ptEnd. The y differences are negated so atan2 works on a y-up plane although screen y grows
     * downward; the difference of directions is moved into (0, 2*pi], converted to degrees and
     * mirrored above 180. Example: centre (0,0), start (10,0), end (0,10): directions 0 and -pi/2
     * give -pi/2, then 3*pi/2, 270 degrees, mirrored to 90.
     */
    static double threePointAngle(Point ptCenter, Point ptStart, Point ptEnd) {
        double startArc = Math.atan2(-ptStart.y + ptCenter.y, ptStart.x - ptCenter.x);
        double endArc = Math.atan2(-ptEnd.y + ptCenter.y, ptEnd.x - ptCenter.x) - startArc;

        // A zero difference becomes 2*pi here, then 360, then 0 after the mirror, so rays in the
        // same direction give 0.
        if (!(endArc > 0)) {
            endArc += 2 * Math.PI;
        }
        endArc = endArc * 360 / 2 / Math.PI;
        if (endArc > 180) {
            endArc = 360 - endArc;
        }

        return endArc;
    }


    /**
     * Fits A*x^2 + B*x*y + C*y^2 + D*x + E*y = 1000 by least squares over a sample of the points,
     * checks for a real ellipse, a nearly closed stroke and a bounded fit error, then writes the
     * stroke's bounding box into pt_ellipse. Returns 0 for no conic, 1 for an ellipse box and 2
     * for a square circle box; with onlyCircle true every accepted stroke gives 2.
     */
    static int isConic(List<Point> ptSource, List<Point> pt_ellipse, boolean onlyCircle) {
        int ptCount = ptSource.size();
        List<Integer> keyPoint = new ArrayList<>();
        keyPoint.clear();
        // Five unknowns need at least five points.
        if (ptCount < 5) {
            return 0;
        }


        int size;
        // Sample size: 5 for the shortest strokes, all but two points for 7 to 25 points, 20 up to
        // 39 points and half the points beyond. For 30 points the size is 20.
        if (ptCount < 7) {
            size = 5;
        } else if (ptCount < 26) {
            size = ptCount - 2;
        } else if (ptCount < 40) {
            size = 20;
        } else {
            size = ptCount / 2;
        }

        // 正向等距采样，再从末尾反向补齐
        int increase = ptCount / size + 1;
        int i;
        // Forward pass takes every increase-th index from 0. For 30 points increase is 30 / 20 + 1
        // = 2, giving 0, 2, up to 28, fifteen indices.
        for (i = 0; i < ptCount; i += increase) {
            keyPoint.add(i);
        }
        int i0;
        // The backward pass starts one before the end when the forward pass already took the last
        // index. increase is always at least 2, so the backward indices lie in a different residue
        // class and no index is taken twice. For 30 points it adds 29, 27, 25, 23, 21 to reach 20.
        if (i - increase == ptCount - 1) {
            i0 = ptCount - 2;
        } else {
            i0 = ptCount - 1;
        }
        // It stops above index 0, which the forward pass always holds.
        for (; i0 > 0 && keyPoint.size() < size; i0 -= increase) {
            keyPoint.add(i0);
        }

        // Moment sums for the normal equations: row k of the matrix is the sum of term k times
        // each of the five terms x^2, x*y, y^2, x, y.
        double x_ = sum(ptSource, keyPoint, 1, 0);
        double y_ = sum(ptSource, keyPoint, 0, 1);
        double x_4 = sum(ptSource, keyPoint, 4, 0);
        double x_3y1 = sum(ptSource, keyPoint, 3, 1);
        double x_2y2 = sum(ptSource, keyPoint, 2, 2);
        double x_3 = sum(ptSource, keyPoint, 3, 0);
        double x_2y1 = sum(ptSource, keyPoint, 2, 1);
        double x_2 = sum(ptSource, keyPoint, 2, 0);
        double x_y3 = sum(ptSource, keyPoint, 1, 3);
        double x_y2 = sum(ptSource, keyPoint, 1, 2);
        double x_y = sum(ptSource, keyPoint, 1, 1);
        double y_2 = sum(ptSource, keyPoint, 0, 2);
        double y_3 = sum(ptSource, keyPoint, 0, 3);
        double y_4 = sum(ptSource, keyPoint, 0, 4);

        // Symmetric 5x5 normal matrix, rows and columns ordered x^2, x*y, y^2, x, y.
        double a[][] = new double[5][5];
        a[0][0] = x_4;
        a[0][1] = x_3y1;
        a[0][2] = x_2y2;
        a[0][3] = x_3;
        a[0][4] = x_2y1;
        a[1][0] = x_3y1;
        a[1][1] = x_2y2;
        a[1][2] = x_y3;
        a[1][3] = x_2y1;
        a[1][4] = x_y2;
        a[2][0] = x_2y2;
        a[2][1] = x_y3;
        a[2][2] = y_4;
        a[2][3] = x_y2;
        a[2][4] = y_3;
        a[3][0] = x_3;
        a[3][1] = x_2y1;
        a[3][2] = x_y2;
        a[3][3] = x_2;
        a[3][4] = x_y;
        a[4][0] = x_2y1;
        a[4][1] = x_y2;
        a[4][2] = y_3;
        a[4][3] = x_y;
        a[4][4] = y_2;
        // The right-hand side is the sum of each term times the constant 1000. The scaling must
        // come after the matrix is filled, since x_2, x_y and y_2 also appear in its last two
        // rows.
        x_2 *= 1000;
        x_y *= 1000;
        y_2 *= 1000;
        x_ *= 1000;
        y_ *= 1000;

        double b[] = new double[5];
        b[0] = x_2;
        b[1] = x_y;
        b[2] = y_2;
        b[3] = x_;
        b[4] = y_;

        List<Double> x = new ArrayList<>();

        // Solves in place: a and b are overwritten and x receives A to E in order.
        gaussianEliminationWithPartialPivoting(a, b, x);

        double A, B, C, D, E;
        A = x.get(0);
        B = x.get(1);
        C = x.get(2);
        D = x.get(3);
        E = x.get(4);

        // Multiplying by -100000 and setting F to 1E08, which is 100000 times 1000, turns the fit
        // into A*x^2 + B*x*y + C*y^2 + D*x + E*y + F = 0 with the same zero set and larger
        // magnitudes for the tests below.
        double unitary = -100000;

        A *= unitary;
        B *= unitary;
        C *= unitary;
        D *= unitary;
        E *= unitary;

        // 二次曲线常数项
        double F = 1E08;

        // A*C - (B/2)^2 is positive for an ellipse, negative for a hyperbola and zero for a
        // parabola; only negative values are rejected below.
        double discriminant_0 = A * C - ((B / 2) * B / 2);
        double discriminant_1;
        // (A + C) times the determinant of the 3x3 matrix [[A, B/2, D/2], [B/2, C, E/2], [D/2,
        // E/2, F]], expanded along its first row; a positive product means an ellipse with no real
        // points, which is rejected.
        discriminant_1 = (A + C) * (A * C * F - A * E / 2 * E / 2
                - ((B / 2) * B / 2 * F - (B / 2) * E / 2 * D / 2)
                + ((D / 2) * B / 2 * E / 2 - (D / 2) * C * D / 2));

        if (discriminant_0 < 0) {
            return 0;
        } else if (discriminant_1 > 0) {
            return 0;
        } else {
            // Mean of the conic's value over all source points, not only the sample.
            double fValue = 0;
            for (int i2 = 0; i2 < ptCount; i2++) {
                fValue += A * ptSource.get(i2).x * ptSource.get(i2).x
                        + B * ptSource.get(i2).x * ptSource.get(i2).y
                        + C * ptSource.get(i2).y * ptSource.get(i2).y
                        + D * ptSource.get(i2).x + E * ptSource.get(i2).y + F;
            }
            fValue /= ptCount;

            // Variance of those values around the mean, then divided by A*B; a zero product with
            // non-zero variance makes it infinite, which the bound below rejects.
            double sigma = 0;
            for (int i2 = 0; i2 < ptCount; i2++) {
                sigma += (A * ptSource.get(i2).x * ptSource.get(i2).x
                        + B * ptSource.get(i2).x * ptSource.get(i2).y
                        + C * ptSource.get(i2).y * ptSource.get(i2).y
                        + D * ptSource.get(i2).x + E * ptSource.get(i2).y + F - fValue)
                        * (A * ptSource.get(i2).x * ptSource.get(i2).x
                        + B * ptSource.get(i2).x * ptSource.get(i2).y
                        + C * ptSource.get(i2).y * ptSource.get(i2).y
                        + D * ptSource.get(i2).x + E * ptSource.get(i2).y + F - fValue);
            }
            sigma /= ptCount;
            sigma = sigma / (A * B);

            if (Math.abs(sigma) > 1.8E08) {
                return 0;
            }
            // Bounding box and path length are taken over every source point.
            int maxX, minX, maxY, minY;
            maxX = ptSource.get(0).x;
            minX = ptSource.get(0).x;
            maxY = ptSource.get(0).y;
            minY = ptSource.get(0).y;

            double distance = 0;

            for (int pt = 1; pt < ptCount; pt++) {
                float distanceDrop = ptToPtDistance(ptSource.get(pt), ptSource.get(pt - 1));
                distance += distanceDrop;

                if (minX > ptSource.get(pt).x) {
                    minX = ptSource.get(pt).x;
                }
                if (minY > ptSource.get(pt).y) {
                    minY = ptSource.get(pt).y;
                }
                if (maxX < ptSource.get(pt).x) {
                    maxX = ptSource.get(pt).x;
                }
                if (maxY < ptSource.get(pt).y) {
                    maxY = ptSource.get(pt).y;
                }

            }

            float distanceBegin0End = ptToPtDistance(ptSource.get(0), ptSource.get(ptCount - 1));

            // The stroke must end within a third of its length from where it began: a path of 300
            // allows a gap of at most 100.
            if (distanceBegin0End > distance / 3) {
                return 0;
            }
            // Cleared only after every rejection, so a 0 result never touches the output list.
            pt_ellipse.clear();
            float width = Math.abs((float) (maxX - minX));
            float height = Math.abs((float) (maxY - minY));
            // Width and height within 10 percent of the smaller one count as a circle: 100 by 95
            // gives 5 / 95, about 0.05. A zero width or height makes the ratio infinite or NaN,
            // which fails the test, so only onlyCircle can then give a circle.
            if (Math.abs(width - height) / (width < height ? width : height) < 0.1 || onlyCircle) {
                float fCenterX, fCenterY, fDiameter;
                // The integer sums are halved in int arithmetic before conversion, so a centre at
                // 50.5 becomes 50.
                fCenterX = (maxX + minX) / 2;
                fCenterY = (maxY + minY) / 2;
                float Lx, Ly, Rx, Ry;
                // The circle's diameter is the mean of width and height, laid out as a square
                // around the box centre.
                fDiameter = (width + height) / 2f;
                Lx = fCenterX - fDiameter / 2;
                Ly = fCenterY - fDiameter / 2;
                Rx = Lx + fDiameter;
                Ry = Ly + fDiameter;
                // Corners run min-x/min-y, min-x/max-y, max-x/max-y, max-x/min-y, the same order
                // as the ellipse branch.
                pt_ellipse.add(new Point((int) Lx, (int) Ly));
                pt_ellipse.add(new Point((int) Lx, (int) Ry));
                pt_ellipse.add(new Point((int) Rx, (int) Ry));
                pt_ellipse.add(new Point((int) Rx, (int) Ly));
                return 2;
            } else {
                int ptLX, ptLY;
                ptLX = minX;
                ptLY = minY;

                pt_ellipse.add(new Point(ptLX, ptLY));
                ptLX = minX;
                ptLY = maxY;

                pt_ellipse.add(new Point(ptLX, ptLY));
                ptLX = maxX;
                ptLY = maxY;

                pt_ellipse.add(new Point(ptLX, ptLY));
                ptLX = maxX;
                ptLY = minY;

                pt_ellipse.add(new Point(ptLX, ptLY));

                return 1;
            }
        }


    }


    /**
     * Solves the fixed 5x5 system mat * x = b: forward elimination with row pivoting, then back
     * substitution. Both mat and b are overwritten, and the previous contents of x are replaced by
     * the five results.
     */
    static void gaussianEliminationWithPartialPivoting(double mat[][], double[] b,
        List<Double> x) {
        {
            gaussianTransformation(mat, b);
            backSubstitution(mat, b, x);
        }
    }

    /**
     * Solves the upper-triangular system left by gaussianTransformation from the last row up: each
     * unknown is b minus the already known terms, divided by the diagonal entry. A zero diagonal
     * gives Infinity or NaN, not an exception.
     */
    static void backSubstitution(double[][] mat, double[] b, List<Double> x) {
        {
            double[] tmp = new double[GAUSSIANPARAMETER];
            tmp[GAUSSIANPARAMETER - 1] = b[GAUSSIANPARAMETER - 1] / mat[GAUSSIANPARAMETER - 1][GAUSSIANPARAMETER - 1];
            for (int i = GAUSSIANPARAMETER - 2; i >= 0; i--) {
                tmp[i] = 0;
                for (int j = i + 1; j < GAUSSIANPARAMETER; j++) {
                    tmp[i] += mat[i][j] * tmp[j];
                }
                tmp[i] = (b[i] - tmp[i]) / mat[i][i];
            }

            // x is cleared first, so it always ends with exactly five entries.
            x.clear();
            for (int i = 0; i < GAUSSIANPARAMETER; i++) {
                x.add(tmp[i]);
            }
        }
    }

    /**
     * For each column, moves the row with the largest entry onto the diagonal, then subtracts
     * multiples of it from every lower row so that column becomes zero below the diagonal. The
     * last column needs no elimination step.
     */
    static void gaussianTransformation(double[][] mat, double[] b) {
        {
            for (int i = 0; i < GAUSSIANPARAMETER - 1; i++) {

                lineTransformation(mat, b, i);
                for (int j = i + 1; j < GAUSSIANPARAMETER; j++) {
                    // t is the factor that zeroes mat[j][i]; b is updated with the same factor so
                    // the system keeps its solution.
                    double t = mat[j][i] / mat[i][i];
                    b[j] -= b[i] * t;
                    // Columns left of i are already zero in both rows, so the update starts at
                    // column i.
                    for (int k = i; k < GAUSSIANPARAMETER; k++) {
                        mat[j][k] -= mat[i][k] * t;
                    }
                }
            }
        }
    }

    /**
     * Pivot step for column eq: finds the row at or below eq with the largest absolute value in
     * that column and swaps it, together with its entry of b, into row eq. Ties keep the higher
     * row because the comparison is strict; only rows are exchanged, never columns, so the
     * unknowns keep their order.
     */
    static void lineTransformation(double[][] mat, double[] b, int eq) {
        {
            double max = mat[eq][eq];
            int max_eq = eq;

            for (int i = eq + 1; i < GAUSSIANPARAMETER; i++) {
                if (Math.abs(max) < Math.abs(mat[i][eq])) {
                    max = mat[i][eq];
                    max_eq = i;
                }
            }

            if (max_eq != eq) {
                for (int i = 0; i < GAUSSIANPARAMETER; i++) {
                    max = mat[eq][i];
                    mat[eq][i] = mat[max_eq][i];
                    mat[max_eq][i] = max;
                }
                max = b[eq];
                b[eq] = b[max_eq];
                b[max_eq] = max;
            }


        }
    }


    /**
     * Classifies the stroke and fills ptKey. Paths of up to three points are settled at once;
     * longer ones go through scaling, corner detection, a straight-line test, corner pruning,
     * closed-outline handling by vertex count and finally the conic test. Every return that hands
     * back scaled points first multiplies them by alpha again.
     */
    public static StrokeType patternRecognition(List<Point> ptPath, List<Point> ptKey) {
        // ptKey is cleared on entry, so it never keeps points from an earlier call.
        ptKey.clear();


        int ptCount = ptPath.size();
        // Zero or one point cannot form a shape and is copied back as UnKnown.
        if (ptCount < 2) {
            ptKey.addAll(ptPath);
            return StrokeType.UnKnown;
        } else if (ptCount == 2) {
            ptKey.addAll(ptPath);
            return StrokeType.Line;
        } else if (ptCount == 3) {

            // Three points form a line unless the middle one is a real corner, judged by
            // isRealKeyPoint against the chord from the first to the last point.
            float pathLength = 0;
            for (int i = 1; i < ptCount; i++) {
                pathLength += ptToPtDistance(ptPath.get(i - 1), ptPath.get(i));
            }

            // The corner threshold is (chord / path + 2) * 2. Example (0,0), (10,11), (20,20):
            // path about 28.32 and chord about 28.28 give about 6.0; the middle point is about
            // 0.71 from the chord with its foot at (10.5,10.5) inside the box, so the result is a
            // Line between the two ends.
            float cornerThreshold = ((ptToPtDistance(ptPath.get(0), ptPath.get(ptCount - 1)) / pathLength) + 2) * 2;

            if (isRealKeyPoint(ptPath.get(1), ptPath.get(0), ptPath.get(2), cornerThreshold)) {
                ptKey.addAll(ptPath);
                return StrokeType.BrokenLine;
            } else {
                ptKey.add(ptPath.get(0));
                ptKey.add(ptPath.get(ptCount - 1));
                return StrokeType.Line;
            }
        }

        // Mean absolute step per axis; the larger of the two decides the scale.
        double Vx, Vy;
        Vx = 0;
        for (int i = 1; i < ptPath.size(); i++) {
            Vx += (double) Math.abs(ptPath.get(i).x - ptPath.get(i - 1).x);

        }

        Vy = 0;
        for (int i = 1; i < ptPath.size(); i++) {
            Vy += (double) Math.abs(ptPath.get(i).y - ptPath.get(i - 1).y);
        }
        double V;
        double A;
        A = 10;

        Vx = Vx / (ptPath.size() - 1);
        Vy = Vy / (ptPath.size() - 1);
        V = (Vx > Vy ? Vx : Vy);

        // 按平均步长缩放点列
        float alpha = 1;
        // A mean step above 10 gives alpha = V / 10, which brings the larger mean step down to 10
        // so the fixed pixel thresholds below see strokes of similar density. Example: V = 25
        // gives alpha 2.5.
        if (V > A) {
            alpha = (float) (V / A);
        }
        if (alpha > 1) {

            // Divides the caller's Point objects in place, truncating to int: with alpha 2.5,
            // (101, 50) becomes (40, 20) and comes back as (100, 50). Only points that end up in
            // ptKey are multiplied back, so other path points keep their reduced values.
            for (int i = 0; i < ptPath.size(); i++) {
                ptPath.get(i).x /= alpha;
                ptPath.get(i).y /= alpha;
            }

        }


        // With these values the corner threshold of the recursive search runs from about 4 to 6 in
        // scaled units.
        final float SIGMA = 2;
        final float H = 2;


        float h = H;
        float sigma = SIGMA;

        List<Integer> indexlist;
        indexlist = new ArrayList<>();
        // indexlist holds path indices of key points: 0, then the corners in ascending order from
        // the recursion, then the last index.
        indexlist.add(0);
        patternRecognition(0, ptCount - 1, ptPath, indexlist, sigma, h);
        indexlist.add(ptCount - 1);

        List<Point> listPoint = new ArrayList<>();
        // The whole key chain is tested; a ratio above 0.97 makes the stroke a Line between its
        // first and last points.
        if (isBeeLine(ptPath, indexlist, 0, indexlist.size() - 1, listPoint)) {
            ptKey.clear();
            ptKey.addAll(listPoint);


            // The two line ends are path points, so they are multiplied back to the caller's scale
            // before return.
            if (alpha > 1) {

                for (int i = 0; i < ptKey.size(); i++) {
                    ptKey.get(i).x *= alpha;
                    ptKey.get(i).y *= alpha;
                }

            }
            return StrokeType.Line;
        }


        // Length along the key chain, in scaled units, which picks the bend threshold below.
        float strokeLength = 0;
        for (int i = 1; i <= indexlist.size() - 1; i++) {
            strokeLength += ptToPtDistance(ptPath.get(indexlist.get(i - 1)), ptPath.get(indexlist.get(i)));
        }


        boolean polygon;
        int bendTotal, sharpBendTotal;
        bendTotal = 0;
        sharpBendTotal = 0;
        // Counts bends at each interior key point: under 120 degrees for a chain longer than 160,
        // under 105 for shorter ones; under 85 also counts as sharp.
        for (int i = 1; i < indexlist.size() - 1; i++) {
            double bendAngle = threePointAngle(ptPath.get(indexlist.get(i)), ptPath.get(indexlist.get(i - 1)),
                    ptPath.get(indexlist.get(i + 1)));
            if (bendAngle < 120 && strokeLength > 160) {
                bendTotal++;
            } else if (bendAngle < 105 && strokeLength <= 160) {
                bendTotal++;
            }
            if (bendAngle < 85) {
                sharpBendTotal++;
            }
        }
        // More bends than a fifth of the chain's segments, more than two bends, more than one
        // sharp bend, or fewer than six entries in indexlist makes the stroke a polygon candidate.
        // Example: ten entries allow 9 / 5 = 1 bend, so two bends already qualify.
        if (bendTotal > (indexlist.size() - 1) / 5 || bendTotal > 2 ||
                sharpBendTotal > 1 || indexlist.size() < 6) {
            polygon = true;
        } else {
            polygon = false;
        }

        // Ends more than 100 apart mark an open figure, which tolerates one sharp bend instead of
        // two before the straightness tolerance widens.
        int openFigureEliminateBendTotal, eliminateBendTotal;
        if (ptToPtDistance(ptPath.get(indexlist.get(indexlist.size() - 1)), ptPath.get(indexlist.get(0)))
        > 100) {
            openFigureEliminateBendTotal = 1;
        } else {
            openFigureEliminateBendTotal = 2;
        }
        // Tolerance for dropping near-straight corners: a corner is kept when its angle is below
        // 180 minus this, 165 normally and 145 once the stroke has more sharp bends than allowed.
        eliminateBendTotal = 15;
        // The counter is reused and restarts at zero, because this pass counts sharp bends under
        // 105 degrees instead of 85.
        sharpBendTotal = 0;
        for (int i = 1; i < indexlist.size() - 1; i++) {
            double bendAngle = threePointAngle(ptPath.get(indexlist.get(i)), ptPath.get(indexlist.get(i - 1)),
                    ptPath.get(indexlist.get(i + 1)));
            if (bendAngle < 105) {
                sharpBendTotal++;
                if (sharpBendTotal > openFigureEliminateBendTotal) {
                    eliminateBendTotal = 35;
                    break;
                }
            }
        }


        // p collects the kept vertices; it always starts with the first key point and ends with
        // the last, so it holds at least two entries.
        List<Point> p = new ArrayList<>();
        p.add(ptPath.get(indexlist.get(0)));
        for (int i = 1; i < indexlist.size() - 1; i++) {

            // Each interior key point is compared with the last kept vertex rather than the
            // previous key point, so dropped corners do not skew later decisions.
            if (polygon) {
                double angle = threePointAngle(ptPath.get(indexlist.get(i)), p.get(p.size() - 1),
                        ptPath.get(indexlist.get(i + 1)));


                // distanceLast spans last kept vertex to next key point, distanceSpring current to
                // next, distanceOblique last kept to current.
                float distanceLast = ptToPtDistance(p.get(p.size() - 1), ptPath.get(indexlist.get(i + 1)));


                float distanceSpring = ptToPtDistance(ptPath.get(indexlist.get(i)), ptPath.get(indexlist.get(i + 1)));

                float distanceOblique = ptToPtDistance(p.get(p.size() - 1), ptPath.get(indexlist.get(i)));

                // 离上一个关键点过近的点不保留
                boolean tooClose;
                // Next to the first vertex, a point closer than 40 and closer than a third of its
                // outgoing edge is dropped as a wobble at the start.
                if (p.size() == 1) {
                    tooClose = distanceOblique < 40 && distanceOblique < distanceSpring / 3;
                } else {
                    float distanceLastLast = ptToPtDistance(p.get(p.size() - 1), p.get(p.size() - 2));
                    // && binds tighter than ||, so a point is too close when it is within 40,
                    // under a third of the next edge and on a shallow turn over 105 degrees, or
                    // within 10 at all, or within 20 on a shallow turn.
                    tooClose = distanceOblique < 40 && distanceOblique < distanceSpring / 3 && angle > 105
                            || distanceOblique < 10 || distanceOblique < 20 && angle > 105;
                    if (!tooClose) {
                        // Angle at the last kept vertex between its own predecessor and the
                        // current point.
                        double preAngle = threePointAngle(p.get(p.size() - 1), p.get(p.size() - 2), ptPath.get(indexlist.get(i)));
                        // The last kept vertex is removed when it lies within 40 of the current
                        // point, more than a third of the current point's outgoing edge away,
                        // under a third of its own incoming edge, on a shallow turn; the current
                        // point is then judged by the check below.
                        if (distanceOblique > distanceSpring / 3 && distanceOblique < 40 && distanceOblique < distanceLastLast / 3 &&
                                preAngle > 105) {
                            p.remove(p.size() - 1);

                        }
                    }
                }

                if (!tooClose) {
                    // The point is kept when the path turns back, so the next point is nearer to
                    // the last kept vertex than it is to the current point or than the current
                    // point is, or when the turn is sharper than 180 minus the tolerance.
                    if (distanceLast < distanceSpring ||
                            distanceLast < distanceOblique) {
                        p.add(ptPath.get(indexlist.get(i)));
                    } else if (angle < 180 - eliminateBendTotal) {
                        p.add(ptPath.get(indexlist.get(i)));
                    }
                }
            } else {

                // A non-polygon stroke keeps every corner for the later checks.
                p.add(ptPath.get(indexlist.get(i)));
            }


        }
        p.add(ptPath.get(indexlist.get(indexlist.size() - 1)));


        if (p.size() == 1 || p.size() == 0) {
            ptKey.clear();
            for (int i = 0; i < ptPath.size(); i++) {
                ptKey.add(ptPath.get(i));
            }


            if (alpha > 1) {

                for (int i = 0; i < ptKey.size(); i++) {
                    ptKey.get(i).x *= alpha;
                    ptKey.get(i).y *= alpha;
                }

            }
            return StrokeType.UnKnown;
        } else if (p.size() == 2) {
            // Two kept vertices give a Line between the stroke's ends.
            ptKey.clear();
            ptKey.addAll(p);


            if (alpha > 1) {

                for (int i = 0; i < ptKey.size(); i++) {
                    ptKey.get(i).x *= alpha;
                    ptKey.get(i).y *= alpha;
                }

            }
            return StrokeType.Line;
        } else if (p.size() == 3) {
            // Three kept vertices form an open BrokenLine; closed shapes need the closing steps
            // below.
            ptKey.clear();
            ptKey.addAll(p);


            if (alpha > 1) {

                for (int i = 0; i < ptKey.size(); i++) {
                    ptKey.get(i).x *= alpha;
                    ptKey.get(i).y *= alpha;
                }

            }
            return StrokeType.BrokenLine;
        } else {

            // Perimeter of the open chain, used as the scale for the closing gaps.
            float perimeter = 0;
            for (int i = 1; i < p.size(); i++) {
                perimeter += ptToPtDistance(p.get(i - 1), p.get(i));
            }
            float linklastTofirst = ptToPtDistance(p.get(p.size() - 1), p.get(0));
            // Only polygon candidates are handled here; other strokes drop to the conic test after
            // this block.
            if (polygon) {
                // 首尾闭合处理
                Point pIntersection = new Point();
                // Closing a nearly closed outline: when the ends are less than a sixth of the
                // perimeter apart and the lines of the first and last edges cross, that crossing
                // becomes the shared corner.
                if (linklastTofirst < perimeter / 6 &&
                        getIntersectTwoLines(pIntersection, p.get(0), p.get(1), p.get(p.size() - 1),
                                p.get(p.size() - 2))) {
                    // Angle at the crossing between the first and last vertices; above 30 degrees
                    // the two edges are treated as meeting at a corner.
                    double angle_A = threePointAngle(pIntersection, p.get(0), p.get(p.size() - 1));
                    if (angle_A > 30) {
                        // The crossing must lie strictly within the first edge's spans or within a
                        // tenth of the perimeter of the first vertex, and the same must hold for
                        // the last edge.
                        if (((pIntersection.x - p.get(0).x) * (pIntersection.x - p.get(1).x) < 0 &&
                                (pIntersection.y - p.get(0).y) * (pIntersection.y - p.get(1).y) < 0) ||
                                ptToPtDistance(pIntersection, p.get(0)) < perimeter / 10) {
                            if (((pIntersection.x - p.get(p.size() - 1).x) * (pIntersection.x - p.get(p.size() - 2).x) < 0 &&
                                    (pIntersection.y - p.get(p.size() - 1).y) * (pIntersection.y - p.get(p.size() - 2).y) < 0) ||
                                    ptToPtDistance(pIntersection, p.get(p.size() - 1)) < perimeter / 10) {
                                // Both ends move onto the crossing; they stay separate Point
                                // objects, now equal by value, which the closed-outline tests
                                // check with equals.
                                p.get(p.size() - 1).set(pIntersection.x,pIntersection.y);
                                p.get(0).set(pIntersection.x,pIntersection.y);

                            }
                        }
                    } else if (linklastTofirst < 40) {
                        // Shallow crossing and ends under 40 apart: the angle between the last
                        // edge's direction and the reversed first edge's direction decides how the
                        // ends are joined.
                        double additional_angle = threePointAngle(new Point(0, 0),
                                new Point(p.get(p.size() - 1).x - p.get(p.size() - 2).x,
                                        p.get(p.size() - 1).y - p.get(p.size() - 2).y),
                                new Point(p.get(0).x - p.get(1).x,
                                        p.get(0).y - p.get(1).y));
                        // Under 40 degrees the last point is moved onto the first, closing the
                        // outline.
                        if (additional_angle < 40) {
                            p.get(p.size() - 1).set(p.get(0).x,p.get(0).y);
                        } else if (additional_angle > 140) {
                            // Over 140 degrees the last vertex is removed and the first moved onto
                            // the new last vertex, so again first equals last.
                            p.get(0).set(p.get(p.size() - 2).x,p.get(p.size() - 2).y);
                            p.remove(p.size() - 1);
                        }
                    }
                } else if (linklastTofirst < perimeter / 8 && linklastTofirst < 40) {

                    // No usable crossing, but ends under 40 apart and under an eighth of the
                    // perimeter: the last vertex is dropped and the first moved onto the new last
                    // one, closing the outline.
                    p.get(0).set(p.get(p.size() - 2).x,p.get(p.size() - 2).y);
                    p.remove(p.size() - 1);

                }

                // Second pruning pass: interior vertices whose angle is 150 degrees or more count
                // as straight and are removed.
                List<Point> ptRecognitionPath = new ArrayList<>();
                ptRecognitionPath.clear();

                ptRecognitionPath.add(p.get(0));
                for (int i = 1; i < p.size() - 1; i++) {
                    double angle = threePointAngle(p.get(i), p.get(i - 1), p.get(i + 1));
                    if (angle < 150) {
                        ptRecognitionPath.add(p.get(i));
                    }
                }
                ptRecognitionPath.add(p.get(p.size() - 1));

                // R is the mean edge length of the filtered path.
                float R = 0;
                for (int i = 1; i < ptRecognitionPath.size(); i++) {
                    R += ptToPtDistance(ptRecognitionPath.get(i - 1), ptRecognitionPath.get(i));
                }
                // The filtered path always holds its two ends, so the divisor is at least 1.
                R /= (ptRecognitionPath.size() - 1);


                // Vertices are kept when the edge ending at them, measured from the previous
                // filtered vertex, is longer than R / 2 or than 50. Example: edges 100, 100, 10,
                // 100 give R = 77.5, so the vertex after the 10 edge is dropped.
                p.clear();
                p.add(ptRecognitionPath.get(0));
                for (int i = 1; i < ptRecognitionPath.size() - 1; i++) {
                    float distance;
                    distance = ptToPtDistance(ptRecognitionPath.get(i), ptRecognitionPath.get(i - 1));
                    if (distance > R / 2 || distance > 50) {
                        p.add(ptRecognitionPath.get(i));
                    }
                }
                // The last edge is judged on its own: if short, the last kept vertex is moved onto
                // the end point instead of adding a new one, so p still ends at the end
                // coordinates.
                float lastDistance = ptToPtDistance(ptRecognitionPath.get(ptRecognitionPath.size() - 1), ptRecognitionPath.get(ptRecognitionPath.size() - 2));
                if (lastDistance > R / 2) {
                    p.add(ptRecognitionPath.get(ptRecognitionPath.size() - 1));
                } else {
                    p.get(p.size() - 1).set(ptRecognitionPath.get(ptRecognitionPath.size() - 1).x,
                            ptRecognitionPath.get(ptRecognitionPath.size() - 1).y);
                }

                // Three vertices after pruning form an open BrokenLine.
                if (p.size() == 3) {
                    ptKey.clear();
                    ptKey.addAll(p);


                    if (alpha > 1) {

                        for (int i = 0; i < ptKey.size(); i++) {
                            ptKey.get(i).x *= alpha;
                            ptKey.get(i).y *= alpha;
                        }

                    }
                    return StrokeType.BrokenLine;
                } else if (p.size() == 4 && p.get(0).equals(p.get(p.size() - 1))) {
                    // 三角形
                    double angle_A, angle_B, angle_C;
                    // Triangle branch: p holds three corners and a closing copy; the angles are
                    // taken at p0, p1 and p2.
                    angle_A = threePointAngle(p.get(0), p.get(2), p.get(1));
                    angle_B = threePointAngle(p.get(1), p.get(0), p.get(2));
                    angle_C = threePointAngle(p.get(2), p.get(1), p.get(0));
                    float K01, K12, K23;

                    // Slopes of the three sides in screen coordinates; a vertical side gets 1e8
                    // and a horizontal one 1e-8, so an absolute slope under 0.1, about 6 degrees,
                    // marks a side as near-horizontal.
                    K01 = (p.get(1).x == p.get(0).x ? 100000000 : ((p.get(1).y == p.get(0).y ? 0.00000001f : (float) (p.get(1).y - p.get(0).y) / (float) (p.get(1).x - p.get(0).x))));
                    K12 = (p.get(2).x == p.get(1).x ? 100000000 : ((p.get(2).y == p.get(1).y ? 0.00000001f : (float) (p.get(2).y - p.get(1).y) / (float) (p.get(2).x - p.get(1).x))));
                    K23 = (p.get(3).x == p.get(2).x ? 100000000 : ((p.get(3).y == p.get(2).y ? 0.00000001f : (float) (p.get(3).y - p.get(2).y) / (float) (p.get(3).x - p.get(2).x))));

                    // Polygon stays the type when no side is near-horizontal; the corners are then
                    // returned as drawn.
                    StrokeType strokeType = StrokeType.Polygon;
                    if (Math.abs(K01) < 0.1) {
                        // Side p0-p1 becomes the base, levelled at the mean y of its ends.
                        int y = (p.get(0).y + p.get(1).y) / 2;
                        // Right angle at p0: p2 moves straight above or below p0, and if the other
                        // two angles also match, the vertical leg is set equal to the base.
                        // Example: p0 (0,100), p1 (100,102), p2 (3,5) give y = 101 and then p2 =
                        // (0, 101 - 100) = (0, 1).
                        if (isApproximateAngle(angle_A, 90)) {
                            if (isApproximateAngle(angle_C, angle_B)) {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = p.get(0).x;

                                if (p.get(2).y - p.get(0).y > 0) {
                                    p.get(2).y = (int) (p.get(0).y + ptToPtDistance(p.get(0), p.get(1)));
                                } else {
                                    p.get(2).y = (int) (p.get(0).y - ptToPtDistance(p.get(0), p.get(1)));
                                }
                                // p3 is a separate copy of the first corner and must follow p0
                                // after it moves, or the outline would no longer be closed.
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = p.get(0).x;

                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_B, 90)) {
                            // Same as above with the right angle at p1: the apex goes straight
                            // above or below p1.
                            if (isApproximateAngle(angle_C, angle_A)) {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = p.get(1).x;

                                if (p.get(2).y - p.get(1).y > 0) {
                                    p.get(2).y = (int) (p.get(1).y + ptToPtDistance(p.get(0), p.get(1)));
                                } else {
                                    p.get(2).y = (int) (p.get(1).y - ptToPtDistance(p.get(0), p.get(1)));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = p.get(1).x;

                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_C, 90)) {
                            // Right angle at the apex p2 with matching base angles: the apex is
                            // placed over the base midpoint at half the base length, the height of
                            // a right isosceles triangle on its hypotenuse.
                            if (isApproximateAngle(angle_B, angle_A)) {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = (p.get(1).x + p.get(0).x) / 2;

                                if (p.get(2).y - p.get(1).y > 0) {
                                    p.get(2).y = (int) (p.get(1).y + ptToPtDistance(p.get(0), p.get(1)) / 2);
                                } else {
                                    p.get(2).y = (int) (p.get(1).y - ptToPtDistance(p.get(0), p.get(1)) / 2);
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                int squareSum = (p.get(2).y - p.get(1).y) * (p.get(2).y - p.get(1).y)
                                        + (p.get(2).y - p.get(0).y) * (p.get(2).y - p.get(0).y)
                                        + (p.get(2).x - p.get(0).x) * (p.get(2).x - p.get(0).x);
                                p.get(1).x = (p.get(0).x * p.get(0).x - p.get(2).x * p.get(2).x - squareSum)
                                        / ((p.get(0).x - p.get(2).x) * 2);
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_A, angle_B)) {
                            // All three angles about equal: an equilateral triangle with the apex
                            // over the base midpoint at base times sin 60. A base of 100 gives a
                            // height of 86.
                            if (isApproximateAngle(angle_C, angle_B) ||
                                    isApproximateAngle(angle_A, angle_C)) {
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = (p.get(0).x + p.get(1).x) / 2;

                                float distance;
                                distance = ptToPtDistance(p.get(0), p.get(1));
                                if (p.get(2).y > p.get(0).y) {
                                    p.get(2).y = p.get(0).y + (int) (distance * Math.sin(Math.toRadians(60)));
                                } else {
                                    p.get(2).y = p.get(0).y - (int) (distance * Math.sin(Math.toRadians(60)));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                // Only the base angles match: the apex moves over the base
                                // midpoint but keeps its height.
                                p.get(0).y = y;
                                p.get(1).y = y;
                                p.get(2).x = (p.get(0).x + p.get(1).x) / 2;
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            }
                        } else {
                            // No special angles: only the base is levelled.
                            p.get(0).y = y;
                            p.get(1).y = y;
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.Polygon;

                        }
                    } else if (Math.abs(K12) < 0.1) {
                        // Side p1-p2 is the base; the same cases as above follow with the vertex
                        // roles rotated.
                        int y = (p.get(2).y + p.get(1).y) / 2;
                        if (isApproximateAngle(angle_B, 90)) {
                            if (isApproximateAngle(angle_C, angle_A)) {
                                p.get(2).y = y;
                                p.get(1).y = y;
                                p.get(0).x = p.get(1).x;

                                if (p.get(0).y - p.get(1).y > 0) {
                                    p.get(0).y = (int) (p.get(1).y + ptToPtDistance(p.get(2), p.get(1)));
                                } else {
                                    p.get(0).y = (int) (p.get(1).y - ptToPtDistance(p.get(2), p.get(1)));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(1).y = y;
                                p.get(2).y = y;
                                p.get(0).x = p.get(1).x;

                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_C, 90)) {
                            if (isApproximateAngle(angle_B, angle_A)) {
                                p.get(2).y = y;
                                p.get(1).y = y;
                                p.get(0).x = p.get(2).x;

                                if (p.get(0).y - p.get(2).y > 0) {
                                    p.get(0).y = (int) (p.get(2).y + ptToPtDistance(p.get(2), p.get(1)));
                                } else {
                                    p.get(0).y = (int) (p.get(2).y - ptToPtDistance(p.get(2), p.get(1)));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(2).y = y;
                                p.get(1).y = y;
                                p.get(0).x = p.get(2).x;

                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_A, 90)) {
                            if (isApproximateAngle(angle_C, angle_B)) {
                                p.get(2).y = y;
                                p.get(1).y = y;
                                p.get(0).x = (p.get(1).x + p.get(2).x) / 2;

                                if (p.get(0).y - p.get(1).y > 0) {
                                    p.get(0).y = (int) (p.get(1).y + ptToPtDistance(p.get(1), p.get(2)) / 2);
                                } else {
                                    p.get(0).y = (int) (p.get(1).y - (ptToPtDistance(p.get(1), p.get(2)) / 2));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(2).y = y;
                                p.get(1).y = y;
                                int squareSum = (p.get(2).y - p.get(0).y) * (p.get(2).y - p.get(0).y)
                                        + (p.get(1).y - p.get(0).y) * (p.get(1).y - p.get(0).y)
                                        + (p.get(1).x - p.get(0).x) * (p.get(1).x - p.get(0).x);
                                p.get(2).x = (p.get(1).x * p.get(1).x - p.get(0).x * p.get(0).x - squareSum)
                                        / ((p.get(1).x - p.get(0).x) * 2);
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_A, angle_B) &&
                                (isApproximateAngle(angle_C, angle_B) || isApproximateAngle(angle_A, angle_C))) {
                            p.get(2).y = y;
                            p.get(1).y = y;
                            p.get(0).x = (p.get(2).x + p.get(1).x) / 2;

                            float distance;
                            distance = ptToPtDistance(p.get(2), p.get(1));
                            if (p.get(0).y > p.get(1).y) {
                                p.get(0).y = p.get(1).y + (int) (distance * Math.sin(Math.toRadians(60)));
                            } else {
                                p.get(0).y = p.get(1).y - (int) (distance * Math.sin(Math.toRadians(60)));
                            }
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;

                        } else if (isApproximateAngle(angle_C, angle_B)) {
                            p.get(1).y = y;
                            p.get(2).y = y;
                            p.get(0).x = (p.get(1).x + p.get(2).x) / 2;
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;

                        } else {
                            p.get(1).y = y;
                            p.get(2).y = y;
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.Polygon;

                        }
                    } else if (Math.abs(K23) < 0.1) {
                        // K23 uses p3, the copy of p0, so this case takes side p2-p0 as the base.
                        int y = (p.get(2).y + p.get(0).y) / 2;
                        if (isApproximateAngle(angle_C, 90)) {
                            if (isApproximateAngle(angle_B, angle_A)) {
                                p.get(0).y = y;
                                p.get(2).y = y;
                                p.get(1).x = p.get(2).x;

                                if (p.get(1).y - p.get(2).y > 0) {
                                    p.get(1).y = (int) (p.get(2).y + ptToPtDistance(p.get(2), p.get(0)));
                                } else {
                                    p.get(1).y = (int) (p.get(2).y - ptToPtDistance(p.get(2), p.get(0)));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(2).y = y;
                                p.get(0).y = y;
                                p.get(1).x = p.get(2).x;

                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_A, 90)) {
                            if (isApproximateAngle(angle_B, angle_C)) {
                                p.get(2).y = y;
                                p.get(0).y = y;
                                p.get(1).x = p.get(0).x;

                                if (p.get(1).y - p.get(0).y > 0) {
                                    p.get(1).y = (int) (p.get(0).y + ptToPtDistance(p.get(2), p.get(0)));
                                } else {
                                    p.get(1).y = (int) (p.get(0).y - ptToPtDistance(p.get(2), p.get(0)));
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(2).y = y;
                                p.get(0).y = y;
                                p.get(1).x = p.get(0).x;

                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_B, 90)) {
                            if (isApproximateAngle(angle_A, angle_C)) {
                                p.get(2).y = y;
                                p.get(0).y = y;
                                p.get(1).x = (p.get(0).x + p.get(2).x) / 2;

                                if (p.get(1).y - p.get(0).y > 0) {
                                    p.get(1).y = (int) (p.get(0).y + ptToPtDistance(p.get(0), p.get(2)) / 2);
                                } else {
                                    p.get(1).y = (int) (p.get(0).y - ptToPtDistance(p.get(0), p.get(2)) / 2);
                                }
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;

                            } else {
                                p.get(2).y = y;
                                p.get(0).y = y;
                                int squareSum = (p.get(2).y - p.get(1).y) * (p.get(2).y - p.get(1).y)
                                        + (p.get(1).y - p.get(0).y) * (p.get(1).y - p.get(0).y)
                                        + (p.get(1).x - p.get(0).x) * (p.get(1).x - p.get(0).x);
                                p.get(2).x = (p.get(1).x * p.get(1).x - p.get(0).x * p.get(0).x + squareSum)
                                        / ((p.get(1).x - p.get(0).x) * 2);
                                p.get(3).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;

                            }
                        } else if (isApproximateAngle(angle_A, angle_B) &&
                                (isApproximateAngle(angle_C, angle_B) || isApproximateAngle(angle_A, angle_C))) {
                            p.get(2).y = y;
                            p.get(0).y = y;
                            p.get(1).x = (p.get(2).x + p.get(0).x) / 2;

                            float distance;
                            distance = ptToPtDistance(p.get(2), p.get(0));
                            if (p.get(1).y > p.get(0).y) {
                                p.get(1).y = p.get(0).y + (int) (distance * Math.sin(Math.toRadians(60)));
                            } else {
                                p.get(1).y = p.get(0).y - (int) (distance * Math.sin(Math.toRadians(60)));
                            }
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;

                        } else if (isApproximateAngle(angle_C, angle_A)) {
                            p.get(0).y = y;
                            p.get(2).y = y;
                            p.get(1).x = (p.get(0).x + p.get(2).x) / 2;
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;

                        } else {
                            p.get(0).y = y;
                            p.get(2).y = y;
                            p.get(3).set(p.get(0).x,p.get(0).y);
                            strokeType = StrokeType.Polygon;

                        }
                    }
                    // Key points are the corners without the closing copy, so a triangle yields
                    // three points.
                    ptKey.clear();

                    ptKey.add(p.get(0));
                    for (int i = 1; i < p.size(); i++) {
                        if (!(i == p.size() - 1 && p.get(i).equals(p.get(0)))) {
                            ptKey.add(p.get(i));
                        }
                    }

                    // The corners are path points and go back to the caller's scale.
                    if (alpha > 1) {


                        for (int i = 0; i < ptKey.size(); i++) {
                            ptKey.get(i).x *= alpha;
                            ptKey.get(i).y *= alpha;
                        }

                    }
                    return strokeType;
                } else if (p.size() == 5 && p.get(0).equals(p.get(p.size() - 1))) {

                    // Quadrilateral branch: p holds four corners and a closing copy. Every edge is
                    // tested against every edge that shares no vertex with it, and any strict
                    // crossing marks the outline as self-intersecting.
                    boolean cross = false;
                    for (int i = 1; i < p.size() && cross == false; i++) {
                        for (int j = 1; j < p.size(); j++) {
                            if (i != j) {
                                // Edge 1 and the last edge meet at the closing point, so they
                                // count as neighbours and are not tested against each other.
                                if (i == 1) {
                                    if (j != i + 1 && j != p.size() - 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                } else if (i == p.size() - 1) {
                                    if (j != i - 1 && j != 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                } else {
                                    if (j != i - 1 && j != i + 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only a simple convex quadrilateral is snapped here; any other one falls
                    // through to the generic closed-outline handling.
                    if (!cross && isConvexPolygon(p)) {
                        // 四边形
                        float p0_p1, p1_p2, p2_p3, p3_p0;
                        // Side lengths, corner angles and the slopes of sides and diagonals feed
                        // the classification cascade below.
                        p0_p1 = (ptToPtDistance(p.get(0), p.get(1)));
                        p1_p2 = (ptToPtDistance(p.get(1), p.get(2)));
                        p2_p3 = (ptToPtDistance(p.get(2), p.get(3)));
                        p3_p0 = (ptToPtDistance(p.get(3), p.get(0)));
                        double angle_0 = threePointAngle(p.get(0), p.get(3), p.get(1));
                        double angle_1 = threePointAngle(p.get(1), p.get(0), p.get(2));
                        double angle_2 = threePointAngle(p.get(2), p.get(1), p.get(3));
                        double angle_3 = threePointAngle(p.get(3), p.get(2), p.get(0));
                        float K01, K12, K23, K30, K02, K13;

                        K01 = p.get(1).x == p.get(0).x ? 100000000 : (p.get(1).y == p.get(0).y ? 0.00000001f : (float) (p.get(1).y - p.get(0).y) / (float) (p.get(1).x - p.get(0).x));
                        K12 = p.get(2).x == p.get(1).x ? 100000000 : (p.get(2).y == p.get(1).y ? 0.00000001f : (float) (p.get(2).y - p.get(1).y) / (float) (p.get(2).x - p.get(1).x));
                        K23 = p.get(3).x == p.get(2).x ? 100000000 : (p.get(3).y == p.get(2).y ? 0.00000001f : (float) (p.get(3).y - p.get(2).y) / (float) (p.get(3).x - p.get(2).x));
                        K30 = p.get(0).x == p.get(3).x ? 100000000 : (p.get(0).y == p.get(3).y ? 0.00000001f : (float) (p.get(0).y - p.get(3).y) / (float) (p.get(0).x - p.get(3).x));
                        K02 = p.get(2).x == p.get(0).x ? 100000000 : (p.get(2).y == p.get(0).y ? 0.00000001f : (float) (p.get(2).y - p.get(0).y) / (float) (p.get(2).x - p.get(0).x));
                        K13 = p.get(1).x == p.get(3).x ? 100000000 : (p.get(1).y == p.get(3).y ? 0.00000001f : (float) (p.get(1).y - p.get(3).y) / (float) (p.get(1).x - p.get(3).x));

                        StrokeType strokeType = StrokeType.Polygon;


                        // Opposite sides within 15 percent of each other: parallelogram, rhombus,
                        // square or rectangle.
                        if (isApproximateSize(p0_p1, p2_p3, 0.15f) &&
                                isApproximateSize(p3_p0, p1_p2, 0.15f)) {
                            float r = (p0_p1 + p1_p2 + p2_p3 + p3_p0) / 4f;
                            // All four sides within 15 percent of their mean r: the square and
                            // diamond family.
                            if (isApproximateSize(r, p0_p1, 0.15f) &&
                                    isApproximateSize(r, p1_p2, 0.15f) &&
                                    isApproximateSize(r, p2_p3, 0.15f) &&
                                    isApproximateSize(r, p3_p0, 0.15f)) {
                                // No side near-horizontal: a diamond if one diagonal is
                                // near-horizontal, otherwise left as drawn.
                                if (!(Math.abs(K01) < 0.1f) && !(Math.abs(K12) < 0.1f) &&
                                        !(Math.abs(K23) < 0.1f) && !(Math.abs(K30) < 0.1f)) {
                                    // 无水平边：菱形
                                    if (Math.abs(K13) < 0.15f) {
                                        // Diagonal p1-p3 is horizontal: the diamond is rebuilt
                                        // around the midpoint of p0-p2 as top, left, bottom,
                                        // right. Example: (50,0), (0,50), (50,100), (100,50) give
                                        // centre (50,50) and half-diagonals 50, so the points stay
                                        // the same.
                                        int x = (p.get(0).x + p.get(2).x) / 2;
                                        int y = (p.get(0).y + p.get(2).y) / 2;
                                        int halfX = (int) (ptToPtDistance(p.get(1), p.get(3)) / 2.0f);
                                        int halfY = (int) (ptToPtDistance(p.get(0), p.get(2)) / 2.0f);
                                        p.get(0).x = x;
                                        p.get(0).y = y - halfY;
                                        p.get(1).x = x - halfX;
                                        p.get(1).y = y;
                                        p.get(2).x = x;
                                        p.get(2).y = y + halfY;
                                        p.get(3).x = x + halfX;
                                        p.get(3).y = y;
                                        p.get(4).set(p.get(0).x,p.get(0).y);
                                        strokeType = StrokeType.Diamond;
                                    } else if (Math.abs(K02) < 0.15f) {
                                        // Diagonal p0-p2 is horizontal: it sets the half-width,
                                        // and p0 is relabelled as the top vertex.
                                        int x = (p.get(0).x + p.get(2).x) / 2;
                                        int y = (p.get(0).y + p.get(2).y) / 2;
                                        int halfX = (int) (ptToPtDistance(p.get(0), p.get(2)) / 2.0f);
                                        int halfY = (int) (ptToPtDistance(p.get(1), p.get(3)) / 2.0f);
                                        p.get(0).x = x;
                                        p.get(0).y = y - halfY;
                                        p.get(1).x = x - halfX;
                                        p.get(1).y = y;
                                        p.get(2).x = x;
                                        p.get(2).y = y + halfY;
                                        p.get(3).x = x + halfX;
                                        p.get(3).y = y;
                                        p.get(4).set(p.get(0).x,p.get(0).y);
                                        strokeType = StrokeType.Diamond;
                                    } else {
                                        strokeType = StrokeType.Polygon;
                                    }
                                } else if (!isApproximateAngle(angle_0, 90) &&
                                        !isApproximateAngle(angle_1, 90) &&
                                        !isApproximateAngle(angle_2, 90) &&
                                        !isApproximateAngle(angle_3, 90)) {
                                    // Equal sides with a near-horizontal side and no near-right
                                    // angle become a parallelogram with horizontal top and bottom.
                                    if (Math.abs(K01) < 0.1f || Math.abs(K23) < 0.1f) {
                                        p.get(1).y = p.get(0).y;
                                        // x is the width of the top side; p3 is moved so the
                                        // bottom side has the same width, on the side where p3
                                        // already lay. Example: p0 (0,0), p1 (100,3), p2 (130,80),
                                        // p3 (28,78) become p1 (100,0) and p3 (30,80).
                                        int x = Math.abs(p.get(0).x - p.get(1).x);
                                        p.get(3).y = p.get(2).y;
                                        if (p.get(2).x > p.get(3).x) {
                                            p.get(3).x = (p.get(2).x - x);
                                        } else {
                                            p.get(3).x = p.get(2).x + x;
                                        }
                                        p.get(4).set(p.get(0).x,p.get(0).y);
                                        strokeType = StrokeType.Parallelogram;
                                    } else if (Math.abs(K12) < 0.1f || Math.abs(K30) < 0.1f) {
                                        // The other side pair is horizontal: p3 is levelled with
                                        // p0 and p1 with p2.
                                        p.get(3).y = p.get(0).y;
                                        int x = Math.abs(p.get(0).x - p.get(3).x);
                                        p.get(1).y = p.get(2).y;
                                        if (p.get(2).x > p.get(1).x) {
                                            p.get(1).x = (p.get(2).x - x);
                                        } else {
                                            p.get(1).x = p.get(2).x + x;
                                        }
                                        p.get(4).set(p.get(0).x,p.get(0).y);
                                        strokeType = StrokeType.Parallelogram;
                                    } else {
                                        strokeType = StrokeType.Polygon;
                                    }
                                } else {
                                    // 正方形
                                    int x, y;
                                    // Square: centred at the midpoint of p0-p2 with side r, listed
                                    // as top-left, bottom-left, bottom-right, top-right. Example:
                                    // r = 100 and centre (50,50) give (0,0), (0,100), (100,100),
                                    // (100,0).
                                    x = (p.get(0).x + p.get(2).x) / 2;
                                    y = (p.get(0).y + p.get(2).y) / 2;
                                    float radius_half = r / 2;
                                    p.get(0).x = x - (int) radius_half;
                                    p.get(0).y = y - (int) radius_half;
                                    p.get(1).x = x - (int) radius_half;
                                    p.get(1).y = y + (int) radius_half;
                                    p.get(2).x = x + (int) radius_half;
                                    p.get(2).y = y + (int) radius_half;
                                    p.get(3).x = x + (int) radius_half;
                                    p.get(3).y = y - (int) radius_half;
                                    p.get(4).set(p.get(0).x,p.get(0).y);

                                    strokeType = StrokeType.Square;
                                }
                            } else if ((!isApproximateAngle(angle_0, 90) &&
                                    !isApproximateAngle(angle_1, 90) &&
                                    !isApproximateAngle(angle_2, 90) &&
                                    !isApproximateAngle(angle_3, 90)) ||
                                    (!(Math.abs(K01) < 0.05f) && !(Math.abs(K23) < 0.05f) &&
                                            !(Math.abs(K12) < 0.05f) && !(Math.abs(K30) < 0.05f))) {
                                // Opposite sides equal but not all four: with no near-right
                                // corner, or no side within 0.05 of horizontal, the parallelogram
                                // snapping is tried, which needs a side under 0.1; otherwise the
                                // shape becomes a rectangle.
                                if (Math.abs(K01) < 0.1f || Math.abs(K23) < 0.1f) {
                                    p.get(1).y = p.get(0).y;
                                    int x = Math.abs(p.get(0).x - p.get(1).x);
                                    p.get(3).y = p.get(2).y;
                                    if (p.get(2).x > p.get(3).x) {
                                        p.get(3).x = (p.get(2).x - x);
                                    } else {
                                        p.get(3).x = p.get(2).x + x;
                                    }
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                } else if (Math.abs(K12) < 0.1f || Math.abs(K30) < 0.1f) {
                                    p.get(3).y = p.get(0).y;
                                    int x = Math.abs(p.get(0).x - p.get(3).x);
                                    p.get(1).y = p.get(2).y;
                                    if (p.get(2).x > p.get(1).x) {
                                        p.get(1).x = (p.get(2).x - x);
                                    } else {
                                        p.get(1).x = p.get(2).x + x;
                                    }
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                } else {
                                    strokeType = StrokeType.Polygon;
                                }
                            } else {
                                // 矩形：取外接框
                                int left, right, top, bottom;
                                // Rectangle: the bounding box of the corners, in the same vertex
                                // order as the square.
                                left = p.get(0).x;
                                top = p.get(0).y;
                                right = p.get(0).x;
                                bottom = p.get(0).y;
                                for (int i1 = 1; i1 < p.size(); i1++) {
                                    if (p.get(i1).x < left) {
                                        left = p.get(i1).x;
                                    }
                                    if (p.get(i1).x > right) {
                                        right = p.get(i1).x;
                                    }
                                    if (p.get(i1).y < top) {
                                        top = p.get(i1).y;
                                    }
                                    if (p.get(i1).y > bottom) {
                                        bottom = p.get(i1).y;
                                    }
                                }
                                p.get(0).x = left;
                                p.get(0).y = top;
                                p.get(1).x = left;
                                p.get(1).y = bottom;
                                p.get(2).x = right;
                                p.get(2).y = bottom;
                                p.get(3).x = right;
                                p.get(3).y = top;
                                p.get(4).set(p.get(0).x,p.get(0).y);

                                strokeType = StrokeType.Rectangle;
                            }
                        } else if (Math.abs(K01 - K23) < 0.1f && Math.abs(K12 - K30) < 0.1f) {
                            // Opposite sides parallel by slope although their lengths differ:
                            // again snapped as a parallelogram when one side is near-horizontal.
                            if (Math.abs(K01) < 0.1f || Math.abs(K23) < 0.1f) {
                                p.get(1).y = p.get(0).y;
                                int x = Math.abs(p.get(0).x - p.get(1).x);
                                p.get(3).y = p.get(2).y;
                                if (p.get(2).x > p.get(3).x) {
                                    p.get(3).x = (p.get(2).x - x);
                                } else {
                                    p.get(3).x = p.get(2).x + x;
                                }
                                p.get(4).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.Parallelogram;
                            } else if (Math.abs(K12) < 0.1f || Math.abs(K30) < 0.1f) {
                                p.get(3).y = p.get(0).y;
                                int x = Math.abs(p.get(0).x - p.get(3).x);
                                p.get(1).y = p.get(2).y;
                                if (p.get(2).x > p.get(1).x) {
                                    p.get(1).x = (p.get(2).x - x);
                                } else {
                                    p.get(1).x = p.get(2).x + x;
                                }
                                p.get(4).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.Parallelogram;
                            } else {
                                strokeType = StrokeType.Polygon;
                            }
                        } else if (Math.abs(K01 - K23) < 0.15f &&
                                (Math.abs(K01) < 0.1f || Math.abs(K23) < 0.1f)) {
                            // Only p0-p1 and p2-p3 are parallel and near-horizontal, giving a
                            // trapezoid. Legs within 10 percent make it isosceles, or a
                            // parallelogram if the bases also match within 15 percent.
                            if (isApproximateSize(p1_p2, p3_p0, 0.1f)) {
                                if (isApproximateSize(p0_p1, p2_p3, 0.15f)) {
                                    p.get(1).y = p.get(0).y;
                                    int x = Math.abs(p.get(0).x - p.get(1).x);
                                    p.get(3).y = p.get(2).y;
                                    if (p.get(2).x > p.get(3).x) {
                                        p.get(3).x = (p.get(2).x - x);
                                    } else {
                                        p.get(3).x = p.get(2).x + x;
                                    }
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                } else {
                                    // 等腰梯形
                                    int y_up, y_down;
                                    // Isosceles trapezoid: top at the mean y of p0 and p1, bottom
                                    // at the mean y of p2 and p3, and the bottom base moved in or
                                    // out by half the length difference on each side. Example: top
                                    // (0,0)-(100,0), bottom (80,60)-(20,60) give x = 20, so p2 =
                                    // (80,60) and p3 = (20,60).
                                    y_up = (p.get(0).y + p.get(1).y) / 2;
                                    y_down = (p.get(2).y + p.get(3).y) / 2;
                                    int x = (int) (Math.abs(ptToPtDistance(p.get(0), p.get(1)) - ptToPtDistance(p.get(2), p.get(3))) / 2.0f);
                                    int minX = p.get(0).x < p.get(1).x ? p.get(0).x : p.get(1).x;
                                    int maxX = p.get(0).x > p.get(1).x ? p.get(0).x : p.get(1).x;
                                    int x2, x3;
                                    if (ptToPtDistance(p.get(0), p.get(1)) > ptToPtDistance(p.get(2), p.get(3))) {
                                        x2 = maxX - x;
                                        x3 = x + minX;
                                    } else {
                                        x2 = maxX + x;
                                        x3 = minX - x;
                                    }
                                    p.get(0).x = minX;
                                    p.get(0).y = y_up;
                                    p.get(1).x = maxX;
                                    p.get(1).y = y_up;
                                    p.get(2).x = x2;
                                    p.get(2).y = y_down;
                                    p.get(3).x = x3;
                                    p.get(3).y = y_down;
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else if (!isApproximateAngle(angle_0, 90) && !isApproximateAngle(angle_3, 90)) {
                                // Unequal legs: both bases are levelled, and when a corner at p1
                                // or p2 is near-right, p2 is moved directly below or above p1 for
                                // a right trapezoid.
                                if (!isApproximateAngle(angle_1, 90) && !isApproximateAngle(angle_2, 90)) {
                                    int y_up = (p.get(0).y + p.get(1).y) / 2;
                                    p.get(1).y = y_up;
                                    p.get(0).y = y_up;
                                    int y_down = (p.get(2).y + p.get(3).y) / 2;
                                    p.get(3).y = y_down;
                                    p.get(2).y = y_down;
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                } else {
                                    int y_up = (p.get(0).y + p.get(1).y) / 2;
                                    p.get(1).y = y_up;
                                    p.get(0).y = y_up;
                                    int y_down = (p.get(2).y + p.get(3).y) / 2;
                                    p.get(3).y = y_down;
                                    p.get(2).y = y_down;
                                    p.get(2).x = p.get(1).x;
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else {
                                // Near-right corner at p0 or p3: both bases are levelled and p3 is
                                // moved directly below or above p0.
                                int y_up = (p.get(0).y + p.get(1).y) / 2;
                                p.get(1).y = y_up;
                                p.get(0).y = y_up;
                                int y_down = (p.get(2).y + p.get(3).y) / 2;
                                p.get(3).y = y_down;
                                p.get(2).y = y_down;
                                p.get(3).x = p.get(0).x;
                                p.get(4).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.Trapezoid;
                            }
                        } else if (Math.abs(K12 - K30) < 0.15f &&
                                (Math.abs(K12) < 0.1f || Math.abs(K30) < 0.1f)) {
                            // Same trapezoid handling with p1-p2 and p3-p0 as the horizontal
                            // bases: legs within 10 percent, and bases within 25 percent give a
                            // parallelogram.
                            if (isApproximateSize(p0_p1, p2_p3, 0.1f)) {
                                if (isApproximateSize(p1_p2, p3_p0, 0.25f)) {
                                    p.get(3).y = p.get(0).y;
                                    int x = Math.abs(p.get(0).x - p.get(3).x);
                                    p.get(1).y = p.get(2).y;
                                    if (p.get(2).x > p.get(1).x) {
                                        p.get(1).x = (p.get(2).x - x);
                                    } else {
                                        p.get(1).x = p.get(2).x + x;
                                    }
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                } else {
                                    // 等腰梯形
                                    int y_up, y_down;
                                    // Isosceles trapezoid on these bases: p0-p3 at one level,
                                    // p1-p2 at the other.
                                    y_up = (p.get(0).y + p.get(3).y) / 2;
                                    y_down = (p.get(1).y + p.get(2).y) / 2;
                                    int x = (int) (Math.abs(ptToPtDistance(p.get(0), p.get(3)) - ptToPtDistance(p.get(1), p.get(2))) / 2.0f);
                                    int minX = p.get(0).x < p.get(3).x ? p.get(0).x : p.get(3).x;
                                    int maxX = p.get(0).x > p.get(3).x ? p.get(0).x : p.get(3).x;
                                    int x1, x2;
                                    if (ptToPtDistance(p.get(0), p.get(3)) > ptToPtDistance(p.get(1), p.get(2))) {
                                        x1 = minX + x;
                                        x2 = maxX - x;
                                    } else {
                                        x1 = minX - x;
                                        x2 = x + maxX;
                                    }
                                    p.get(0).x = minX;
                                    p.get(0).y = y_up;
                                    p.get(1).x = x1;
                                    p.get(1).y = y_down;
                                    p.get(2).x = x2;
                                    p.get(2).y = y_down;
                                    p.get(3).x = maxX;
                                    p.get(3).y = y_up;
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else if (!isApproximateAngle(angle_0, 90) && !isApproximateAngle(angle_1, 90)) {
                                if (!isApproximateAngle(angle_3, 90) && !isApproximateAngle(angle_2, 90)) {
                                    int y_left = (p.get(0).y + p.get(3).y) / 2;
                                    p.get(3).y = y_left;
                                    p.get(0).y = y_left;
                                    int y_right = (p.get(1).y + p.get(2).y) / 2;
                                    p.get(2).y = y_right;
                                    p.get(1).y = y_right;
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                } else {
                                    int y_left = (p.get(0).y + p.get(3).y) / 2;
                                    p.get(3).y = y_left;
                                    p.get(0).y = y_left;
                                    int y_right = (p.get(1).y + p.get(2).y) / 2;
                                    p.get(2).y = y_right;
                                    p.get(1).y = y_right;
                                    p.get(2).x = p.get(3).x;
                                    p.get(4).set(p.get(0).x,p.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else {
                                int y_left = (p.get(0).y + p.get(3).y) / 2;
                                p.get(3).y = y_left;
                                p.get(0).y = y_left;
                                int y_right = (p.get(1).y + p.get(2).y) / 2;
                                p.get(2).y = y_right;
                                p.get(1).y = y_right;
                                p.get(1).x = p.get(0).x;
                                p.get(4).set(p.get(0).x,p.get(0).y);
                                strokeType = StrokeType.Trapezoid;
                            }
                        } else {
                            // No pattern fits; the corners are kept as drawn.
                            strokeType = StrokeType.Polygon;
                        }
                        ptKey.clear();

                        if (strokeType == StrokeType.Polygon) {
                            // An unmatched quadrilateral gets a second chance as a rectangle with
                            // a 25-degree corner tolerance; on success ptKey already holds the new
                            // box.
                            if (recognitionRect(p, ptKey)) {
                                strokeType = StrokeType.Rectangle;
                            } else {
                                ptKey.add(p.get(0));
                                for (int k = 1; k < p.size(); k++) {
                                    if (!(k == p.size() - 1 && p.get(k).equals(p.get(0)))) {
                                        ptKey.add(p.get(k));
                                    }
                                }
                            }
                        } else {
                            // Snapped shapes return their corners without the closing copy.
                            ptKey.add(p.get(0));
                            for (int k = 1; k < p.size(); k++) {
                                if (!(k == p.size() - 1 && p.get(k).equals(p.get(0)))) {
                                    ptKey.add(p.get(k));
                                }
                            }
                        }

                        // Both the snapped corners and a new rectangle box are scaled back here.
                        if (alpha > 1) {


                            for (int k = 0; k < ptKey.size(); k++) {
                                ptKey.get(k).x *= alpha;
                                ptKey.get(k).y *= alpha;
                            }

                        }
                        return strokeType;
                    }
                } else if (p.size() == 6 && p.get(0).equals(p.get(p.size() - 1))) {

                    // Pentagon branch, five corners and a closing copy, with the same crossing
                    // test as the quadrilateral.
                    boolean cross = false;
                    for (int i = 1; i < p.size() && cross == false; i++) {
                        for (int j = 1; j < p.size(); j++) {
                            if (i != j) {
                                if (i == 1) {
                                    if (j != i + 1 && j != p.size() - 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                } else if (i == p.size() - 1) {
                                    if (j != i - 1 && j != 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                } else {
                                    if (j != i - 1 && j != i + 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!cross) {
                        // A simple convex pentagon is returned as a Polygon without snapping.
                        if (isConvexPolygon(p)) {
                            ptKey.clear();
                            ptKey.add(p.get(0));
                            for (int i1 = 1; i1 < p.size(); i1++) {
                                if (!(i1 == p.size() - 1 && p.get(i1).equals(p.get(0)))) {
                                    ptKey.add(p.get(i1));
                                }
                            }


                            if (alpha > 1) {


                                for (int i1 = 0; i1 < ptKey.size(); i1++) {
                                    ptKey.get(i1).x *= alpha;
                                    ptKey.get(i1).y *= alpha;
                                }

                            }

                            return StrokeType.Polygon;
                        }
                    } else {

                        // 五角星：任意两条不相邻的边都相交
                        boolean isPentagram = true;
                        // A crossing five-corner outline is a pentagram only if every pair of
                        // non-neighbouring edges crosses strictly.
                        for (int i1 = 1; i1 < p.size() && isPentagram; i1++) {
                            for (int j = 1; j < p.size(); j++) {
                                if (i1 != j) {
                                    if (i1 == 1) {
                                        if (j != i1 + 1 && j != p.size() - 1) {
                                            if (!isTwoLineIntersect(p.get(i1 - 1), p.get(i1),
                                                    p.get(j - 1),
                                                    p.get(j))) {
                                                isPentagram = false;
                                                break;
                                            }
                                        }
                                    } else if (i1 == p.size() - 1) {
                                        if (j != i1 - 1 && j != 1) {
                                            if (!isTwoLineIntersect(p.get(i1 - 1), p.get(i1),
                                                    p.get(j - 1),
                                                    p.get(j))) {
                                                isPentagram = false;
                                                break;
                                            }
                                        }
                                    } else {
                                        if (j != i1 - 1 && j != i1 + 1) {
                                            if (!isTwoLineIntersect(p.get(i1 - 1), p.get(i1),
                                                    p.get(j - 1),
                                                    p.get(j))) {
                                                isPentagram = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (isPentagram) {
                            ptKey.clear();
                            ptKey.add(p.get(0));
                            for (int i1 = 1; i1 < p.size(); i1++) {
                                if (!(i1 == p.size() - 1 && p.get(i1).equals(p.get(0)))) {
                                    ptKey.add(p.get(i1));
                                }
                            }


                            if (alpha > 1) {


                                for (int i1 = 0; i1 < ptKey.size(); i1++) {
                                    ptKey.get(i1).x *= alpha;
                                    ptKey.get(i1).y *= alpha;
                                }

                            }

                            return StrokeType.Pentagram;
                        }

                    }
                } else if (p.size() == 7 && p.get(0).equals(p.get(p.size() - 1))) {
                    // Hexagon branch: only a simple convex one is returned here, as a Polygon.
                    boolean cross = false;
                    for (int i = 1; i < p.size() && cross == false; i++) {
                        for (int j = 1; j < p.size(); j++) {
                            if (i != j) {
                                if (i == 1) {
                                    if (j != i + 1 && j != p.size() - 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                } else if (i == p.size() - 1) {
                                    if (j != i - 1 && j != 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                } else {
                                    if (j != i - 1 && j != i + 1) {
                                        if (isTwoLineIntersect(p.get(i - 1), p.get(i), p.get(j - 1), p.get(j))) {
                                            cross = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!cross) {
                        if (isConvexPolygon(p)) {
                            ptKey.clear();
                            ptKey.add(p.get(0));
                            for (int i1 = 1; i1 < p.size(); i1++) {
                                if (!(i1 == p.size() - 1 && p.get(i1).equals(p.get(0)))) {
                                    ptKey.add(p.get(i1));
                                }
                            }


                            if (alpha > 1) {


                                for (int i1 = 0; i1 < ptKey.size(); i1++) {
                                    ptKey.get(i1).x *= alpha;
                                    ptKey.get(i1).y *= alpha;
                                }

                            }

                            return StrokeType.Polygon;
                        }
                    }
                }

                // Remaining closed outlines: a non-convex one becomes a Rectangle if
                // recognitionRect accepts it, which needs four or five points, and a Polygon
                // otherwise. A convex one reaching here leaves the block for the conic test.
                if (p.get(0).equals(p.get(p.size() - 1))) {
                    if (!isConvexPolygon(p)) {

                        ptKey.clear();
                        if (recognitionRect(p, ptKey)) {

                            if (alpha > 1) {

                                for (int i = 0; i < ptKey.size(); i++) {
                                    ptKey.get(i).x *= alpha;
                                    ptKey.get(i).y *= alpha;
                                }

                            }

                            return StrokeType.Rectangle;
                        } else {
                            ptKey.clear();
                            ptKey.add(p.get(0));
                            for (int i = 1; i < p.size(); i++) {
                                if (!(i == p.size() - 1 && p.get(i).equals(p.get(0)))) {
                                    ptKey.add(p.get(i));
                                }
                            }


                            if (alpha > 1) {


                                for (int i = 0; i < ptKey.size(); i++) {
                                    ptKey.get(i).x *= alpha;
                                    ptKey.get(i).y *= alpha;
                                }

                            }

                            return StrokeType.Polygon;

                        }
                    }
                } else if (p.size() < 20) {
                    // An open chain of under 20 vertices is returned as a BrokenLine with every
                    // vertex, both ends included.
                    ptKey.clear();

                    ptKey.add(p.get(0));
                    for (int i = 1; i < p.size(); i++) {

                        ptKey.add(p.get(i));
                    }


                    if (alpha > 1) {


                        for (int i = 0; i < ptKey.size(); i++) {
                            ptKey.get(i).x *= alpha;
                            ptKey.get(i).y *= alpha;
                        }

                    }

                    return StrokeType.BrokenLine;
                }
            }

        }

        // lp shares the path's Point objects, still in scaled units.
        List<Point> lp = new ArrayList<>();
        lp.clear();

        for (int i = 0; i < ptPath.size(); i++) {
            lp.add(ptPath.get(i));
        }
        // Only strokes with at most two bends from the first count are tried as conics.
        if (bendTotal <= 2) {
            ptKey.clear();
            // isConic writes four new box corners into ptKey, or leaves it empty when it finds no
            // conic.
            int typn = isConic(lp, ptKey, false);
            if (typn == 1) {


                if (alpha > 1) {


                    for (int i = 0; i < ptKey.size(); i++) {
                        ptKey.get(i).x *= alpha;
                        ptKey.get(i).y *= alpha;
                    }

                }
                return StrokeType.Ellipse;
            } else if (typn == 2) {


                if (alpha > 1) {


                    for (int i = 0; i < ptKey.size(); i++) {
                        ptKey.get(i).x *= alpha;
                        ptKey.get(i).y *= alpha;
                    }

                }
                return StrokeType.Circle;
            }
        }
        // Nothing matched: every path point is returned, multiplied back to the caller's scale, as
        // UnKnown.
        ptKey.clear();
        for (int i = 0; i < ptPath.size(); i++) {
            ptKey.add(ptPath.get(i));
        }


        if (alpha > 1) {


            for (int i = 0; i < ptKey.size(); i++) {
                ptKey.get(i).x *= alpha;
                ptKey.get(i).y *= alpha;
            }

        }

        return StrokeType.UnKnown;
    }


}
