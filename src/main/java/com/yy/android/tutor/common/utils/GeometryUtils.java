package com.yy.android.tutor.common.utils;

import android.graphics.Point;

import java.util.List;

/** Hit tests of the whiteboard eraser: a point near a segment or outline, two segments crossing. */
public final class GeometryUtils {

    /** A line segment from {@code p1} to {@code p2}. */
    public static class Segment {
        public final Point p1;
        public final Point p2;

        public Segment(Point p1, Point p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }

    /** A {@link Segment}, under the name the line stroke uses. */
    public static class LineSeg extends Segment {
        public LineSeg(Point p1, Point p2) {
            super(p1, p2);
        }
    }

    private GeometryUtils() {
    }

    /** Whether (px, py) is within {@code distance} of the segment (x1, y1)-(x2, y2). */
    public static boolean isPointNearSegment(int px, int py, int distance, int x1, int y1, int x2, int y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        double nx = x1 + t * dx - px;
        double ny = y1 + t * dy - py;
        return nx * nx + ny * ny <= (double) distance * distance;
    }

    /** Whether {@code pt} is within {@code distance} of the open line through {@code points}. */
    public static boolean isPointNearPolyline(Point pt, int distance, List<Point> points) {
        if (points.size() == 1) {
            Point p = points.get(0);
            return isPointNearSegment(pt.x, pt.y, distance, p.x, p.y, p.x, p.y);
        }
        for (int i = 0; i + 1 < points.size(); i++) {
            Point a = points.get(i);
            Point b = points.get(i + 1);
            if (isPointNearSegment(pt.x, pt.y, distance, a.x, a.y, b.x, b.y)) {
                return true;
            }
        }
        return false;
    }

    /** Whether {@code pt} is within {@code distance} of the closed outline through {@code points}. */
    public static boolean isPointNearPolygon(Point pt, int distance, List<Point> points) {
        if (isPointNearPolyline(pt, distance, points)) {
            return true;
        }
        if (points.size() > 2) {
            Point last = points.get(points.size() - 1);
            Point first = points.get(0);
            return isPointNearSegment(pt.x, pt.y, distance, last.x, last.y, first.x, first.y);
        }
        return false;
    }

    /** Whether the two segments touch or cross. */
    public static boolean isSegmentIntersect(Segment s1, Segment s2) {
        long d1 = cross(s2.p1, s2.p2, s1.p1);
        long d2 = cross(s2.p1, s2.p2, s1.p2);
        long d3 = cross(s1.p1, s1.p2, s2.p1);
        long d4 = cross(s1.p1, s1.p2, s2.p2);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && onSegment(s2.p1, s2.p2, s1.p1))
                || (d2 == 0 && onSegment(s2.p1, s2.p2, s1.p2))
                || (d3 == 0 && onSegment(s1.p1, s1.p2, s2.p1))
                || (d4 == 0 && onSegment(s1.p1, s1.p2, s2.p2));
    }

    public static boolean segmentsIntersect(LineSeg s1, LineSeg s2) {
        return isSegmentIntersect(s1, s2);
    }

    /** The cross product of (b - a) and (c - a): its sign tells the side of ab that c is on. */
    private static long cross(Point a, Point b, Point c) {
        return (long) (b.x - a.x) * (c.y - a.y) - (long) (b.y - a.y) * (c.x - a.x);
    }

    /** For c on the line ab: whether c lies within the box of a and b. */
    private static boolean onSegment(Point a, Point b, Point c) {
        return Math.min(a.x, b.x) <= c.x && c.x <= Math.max(a.x, b.x)
                && Math.min(a.y, b.y) <= c.y && c.y <= Math.max(a.y, b.y);
    }
}
