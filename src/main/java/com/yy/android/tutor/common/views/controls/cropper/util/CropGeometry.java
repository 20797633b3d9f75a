/*
 * Backs a crop overlay and recognizes the shape of a hand-drawn stroke. Static helpers map a touch
 * to a CropHandle, give the offset from that touch to the handle, and find where a bitmap lands
 * inside a view for a scale type. The instance fields hold one x/y pair that setFlipped can swap.
 * recognizeStroke scales the raw points, reduces them to key points with simplifyPolyline, merges
 * and closes them, then tests lines, triangles, quadrilaterals, five- and six-cornered outlines,
 * open broken lines and finally detectEllipseOrCircle. The result goes into outPoint, and the
 * caller's Point objects in inPoint are changed in place and often reused as output.
 */
package com.yy.android.tutor.common.views.controls.cropper.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeType;
import com.yy.android.tutor.common.views.controls.cropper.cropwindow.CropOverlayView;
import com.yy.android.tutor.common.views.controls.cropper.cropwindow.handle.CropHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪框的几何计算，以及手绘笔迹的图形识别。
 */
public class CropGeometry {

    /**
     * Coordinates returned by getOutX and getOutY. While flipped is true they hold the raw pair
     * crosswise, and getDisplayX and getDisplayY swap them back.
     */
    private int outX = 0, outY = 0;
    /**
     * Last pair given to setRawValues. Integer.MIN_VALUE marks an axis that was never given, and
     * setFlipped then falls back to baseX or baseY for that axis.
     */
    private int rawX = Integer.MIN_VALUE, rawY = Integer.MIN_VALUE;
    /**
     * Fallback coordinates stored by setBaseValues. They are written to outX and outY without a
     * swap, whatever flipped is.
     */
    private int baseX = 0, baseY = 0;
    /**
     * When true, raw values are stored crosswise: rawY goes to outX and rawX to outY.
     */
    private boolean flipped = false;
    /**
     * True after setRawValues and false after setBaseValues. setFlipped uses it to choose between
     * recomputing from the raw pair and restoring the base pair.
     */
    private boolean hasRaw = false;

    /**
     * Returns the part of the crop rectangle that a touch selects, or null when the touch is near
     * nothing. Corners are tested first with a square of half-size threshold around each, so in a
     * rectangle narrower than twice the threshold TOP_LEFT wins over the others. With a free
     * aspect ratio the interior is tested before the edges, so a touch just inside an edge moves
     * the whole rectangle; with a fixed ratio the edges win. Example, rect 0,0,100,100 and
     * threshold 10: a touch at 50,5 gives CENTER when the ratio is free and TOP when it is fixed.
     */
    public static CropHandle getTouchHandle(float x, float y, float left, float top, float right, float bottom, float threshold) {
        CropHandle result = null;

        if (isNearPoint(x, y, left, top, threshold)) { //距离某点某些范围
            result = CropHandle.TOP_LEFT;
        } else if (isNearPoint(x, y, right, top, threshold)) {
            result = CropHandle.TOP_RIGHT;
        } else if (isNearPoint(x, y, left, bottom, threshold)) {
            result = CropHandle.BOTTOM_LEFT;
        } else if (isNearPoint(x, y, right, bottom, threshold)) {
            result = CropHandle.BOTTOM_RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && isFreeAspect()) {
            // The interior test is strict, so a touch exactly on the border, for example y == top,
            // is not inside and still reaches the edge checks below.
            result = CropHandle.CENTER;
        } else if (isOnHorizontalEdge(x, y, left, right, top, threshold)) {
            // Edge tests need x or y strictly within the rectangle's span. A point beyond a corner
            // but outside the corner's square, such as 115,5 with threshold 10 on rect
            // 0,0,100,100, matches no edge and gives null.
            result = CropHandle.TOP;
        } else if (isOnHorizontalEdge(x, y, left, right, bottom, threshold)) {
            result = CropHandle.BOTTOM;
        } else if (isOnVerticalEdge(x, y, left, top, bottom, threshold)) {
            result = CropHandle.LEFT;
        } else if (isOnVerticalEdge(x, y, right, top, bottom, threshold)) {
            result = CropHandle.RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom) && !isFreeAspect()) {
            // With a fixed aspect ratio the interior is chosen only after every edge test has
            // failed, that is, for touches more than threshold inside the border.
            result = CropHandle.CENTER;
        }

        return result;
    }

    /**
     * Returns the vector from the touch to the reference point of handle h: the centre for CENTER,
     * the corner for a corner handle, and the edge line for an edge handle, where the axis along
     * the edge stays 0. Adding the pair to a touch position gives that reference point. Example:
     * right 200, bottom 150, touch 195,148 with BOTTOM_RIGHT gives 5,2. A null handle gives null
     * rather than a zero pair.
     */
    public static Pair<Float, Float> getHandleOffset(CropHandle h, float x, float y, float left, float top, float right, float bottom) {
        float offsetX = 0;
        float offsetY = 0;
        Pair<Float, Float> result;

        // Callers must handle a null result here, just as getTouchHandle returns null for a touch
        // near nothing.
        if (h == null) {
            result = null;
        } else {
            switch (h) {
                case CENTER:
                    // The centre offset uses the midpoint of both spans. For rect 0,0,100,80
                    // touched at 30,20 it is 20,20.
                    offsetX = (left + right) / 2 - x;
                    offsetY = (top + bottom) / 2 - y;
                    break;
                case BOTTOM_RIGHT:
                    offsetX = right - x;
                    offsetY = bottom - y;
                    break;
                case BOTTOM_LEFT:
                    offsetX = left - x;
                    offsetY = bottom - y;
                    break;
                case TOP_RIGHT:
                    offsetX = right - x;
                    offsetY = top - y;
                    break;
                case TOP_LEFT:
                    offsetX = left - x;
                    offsetY = top - y;
                    break;
                case LEFT:
                    offsetX = left - x;
                    offsetY = 0;
                    break;
                case TOP:
                    offsetX = 0;
                    offsetY = top - y;
                    break;
                case RIGHT:
                    offsetX = right - x;
                    offsetY = 0;
                    break;
                case BOTTOM:
                    offsetX = 0;
                    offsetY = bottom - y;
                    break;
            }

            // The raw Pair constructor autoboxes both floats, so callers read Float objects.
            result = new Pair(offsetX, offsetY);
        }

        return result;
    }

    /**
     * This is a square test, not a circle: each axis distance must be within threshold. A point 10
     * away on both axes with threshold 10 counts as near, although its true distance is about
     * 14.1.
     */
    private static boolean isNearPoint(float x1, float y1, float x2, float y2, float threshold) {
        return Math.abs(x1 - x2) <= threshold && Math.abs(y1 - y2) <= threshold;
    }

    /**
     * lineHeight is the y of the edge. x must lie strictly between left and right, and y may be up
     * to threshold on either side of the edge.
     */
    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float lineHeight, float threshold) {
        return x > left && x < right && Math.abs(y - lineHeight) <= threshold;
    }

    /**
     * Mirror of isOnHorizontalEdge for a vertical edge at x = lineWidth, with y strictly between
     * top and bottom.
     */
    private static boolean isOnVerticalEdge(float x, float y, float lineWidth, float top, float bottom, float threshold) {
        return Math.abs(x - lineWidth) <= threshold && y > top && y < bottom;
    }

    /**
     * All four bounds are strict, so a point on the border is not inside.
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * Reads a static setting of CropOverlayView, so the result of getTouchHandle depends on that
     * shared state as well as on its arguments.
     */
    private static boolean isFreeAspect() {
        return !CropOverlayView.isFixedAspectRatio();
    }

    public int getOutX() {
        return outX;
    }

    public int getOutY() {
        return outY;
    }

    /**
     * Undoes the swap made by setRawValues. When flipped, setRawValues(3, 7) stores outX 7 and
     * outY 3, so getOutX gives 7 while getDisplayX gives 3.
     */
    public int getDisplayX() {
        return flipped ? outY : outX;
    }

    /**
     * Counterpart of getDisplayX for the y axis. With the same example it returns 7.
     */
    public int getDisplayY() {
        return flipped ? outX : outY;
    }

    /**
     * Stores the raw pair and marks it active. An axis given as Integer.MIN_VALUE leaves its out
     * value as it was, and does not fall back to the base value. Example, not flipped, after
     * setBaseValues(1, 2): setRawValues(5, Integer.MIN_VALUE) gives outX 5 and outY 2.
     */
    public void setRawValues(int rawX, int rawY) {
        this.rawX = rawX;
        this.rawY = rawY;

        this.hasRaw = true;

        // When flipped, the pair is written crosswise, so the out fields hold the flipped view of
        // the raw values.
        if (flipped) {
            if (rawY != Integer.MIN_VALUE)
                outX = rawY;
            if (rawX != Integer.MIN_VALUE)
                outY = rawX;
        } else {
            if (rawX != Integer.MIN_VALUE)
                outX = rawX;
            if (rawY != Integer.MIN_VALUE)
                outY = rawY;
        }
    }

    /**
     * Switches to base mode and copies each given axis into both the base field and the out field.
     * An axis passed as Integer.MIN_VALUE keeps its previous base and out value. The stored raw
     * pair is left as it is, and no swap is applied even if flipped is true.
     */
    public void setBaseValues(int baseX, int baseY) {
        hasRaw = false;

        if (baseX != Integer.MIN_VALUE) {
            this.baseX = baseX;
            outX = baseX;
        }

        if (baseY != Integer.MIN_VALUE) {
            this.baseY = baseY;
            outY = baseY;
        }
    }

    /**
     * Does nothing unless the flag changes. When it changes, the out pair is rebuilt in one of two
     * ways. With a raw pair active, it comes from the raw pair, crosswise if now flipped, with
     * base values replacing any axis still at Integer.MIN_VALUE. Otherwise it comes from the base
     * pair without a swap. Example: base 1,2, then setRawValues(5, Integer.MIN_VALUE), then
     * setFlipped(true) gives outX 1 (from baseX) and outY 5.
     */
    public void setFlipped(boolean flipped) {
        if (flipped != this.flipped) {
            this.flipped = flipped;

            if (hasRaw) {
                if (flipped) {
                    outX = rawY != Integer.MIN_VALUE ? rawY : baseX;

                    outY = rawX != Integer.MIN_VALUE ? rawX : baseY;
                } else {
                    outX = rawX != Integer.MIN_VALUE ? rawX : baseX;

                    outY = rawY != Integer.MIN_VALUE ? rawY : baseY;
                }
            } else {
                outX = baseX;
                outY = baseY;
            }
        }
    }

    /**
     * Computes the rectangle, in view pixels, that the bitmap occupies when drawn in displayView
     * with the given scale type. FIT_CENTER scales up or down to fit. Every other scale type is
     * handled the same way: it only scales down and leaves smaller images at their natural size.
     * In both cases the image is centred and keeps its aspect ratio; left and top are rounded, and
     * width and height are rounded up. The view's current getWidth and getHeight are used, and
     * these are zero before layout.
     */
    public static Rect getImageRectInView(Bitmap image, final View displayView, ImageView.ScaleType scaleType) {

        int width = image.getWidth();
        int height = image.getHeight();

        int viewWidth = displayView.getWidth();
        int viewHeight = displayView.getHeight();

        Rect result;

        switch (scaleType) {
            case FIT_CENTER: {
                // 等比缩放到刚好填满视图的一边
                double outputWidth;
                double outputHeight;

                // The smaller of the two view-to-image ratios decides which side touches the view.
                // Example: a 400x200 image in a 200x200 view gives 0.5 against 1.0, so width is
                // the limit, the output is 200x100 and the result is Rect(0, 50, 200, 150).
                if ((double) viewWidth / width <= (double) viewHeight / height) {
                    outputWidth = viewWidth;
                    outputHeight = height * outputWidth / width;
                } else {
                    outputHeight = viewHeight;
                    outputWidth = width * outputHeight / height;
                }

                int outputX;
                int outputY;

                // At least one output side was copied straight from the view size, so the exact ==
                // comparison holds for it. That side starts at 0 and only the other side is
                // centred.
                if (outputWidth == viewWidth) {
                    outputX = 0;
                    outputY = (int) Math.round((viewHeight - outputHeight) / 2);
                } else if (outputHeight == viewHeight) {
                    outputX = (int) Math.round((viewWidth - outputWidth) / 2);
                    outputY = 0;
                } else {
                    outputX = (int) Math.round((viewWidth - outputWidth) / 2);
                    outputY = (int) Math.round((viewHeight - outputHeight) / 2);
                }

                // ceil can make the rect one pixel larger than the computed size; for example, an
                // output height of 99.2 gives a bottom of outputY + 100.
                result = new Rect(outputX, outputY, (int) Math.ceil(outputWidth) + outputX, (int) Math.ceil(outputHeight) + outputY);
                break;
            }
            default: {
                // 只在图片比视图大时缩小
                double ratioWidth = Double.POSITIVE_INFINITY;
                double ratioHeight = Double.POSITIVE_INFINITY;

                if (viewWidth < width) {
                    ratioWidth = (double) viewWidth / width;
                }

                if (viewHeight < height) {
                    ratioHeight = (double) viewHeight / height;
                }

                double outputWidth;
                double outputHeight;

                // Both axes fit, so the image keeps its own size and is centred. Example: a 100x50
                // image in a 200x200 view gives Rect(50, 75, 150, 125).
                if (ratioWidth == Double.POSITIVE_INFINITY && ratioHeight == Double.POSITIVE_INFINITY) {
                    outputHeight = height;
                    outputWidth = width;
                } else if (ratioWidth <= ratioHeight) {
                    // At least one axis overflows, and the smaller ratio wins; Infinity never
                    // beats a finite ratio. Example: 400x100 in 200x200 gives ratioWidth 0.5 and
                    // ratioHeight Infinity, so the output is 200x50 at Rect(0, 75, 200, 125).
                    outputWidth = viewWidth;
                    outputHeight = height * outputWidth / width;
                } else {
                    outputHeight = viewHeight;
                    outputWidth = width * outputHeight / height;
                }

                int outputX;
                int outputY;

                if (outputWidth == viewWidth) {
                    outputX = 0;
                    outputY = (int) Math.round((viewHeight - outputHeight) / 2);
                } else if (outputHeight == viewHeight) {
                    outputX = (int) Math.round((viewWidth - outputWidth) / 2);
                    outputY = 0;
                } else {
                    // Reached only when neither output side equals the view size, which happens in
                    // the unscaled case, so both offsets centre the image.
                    outputX = (int) Math.round((viewWidth - outputWidth) / 2);
                    outputY = (int) Math.round((viewHeight - outputHeight) / 2);
                }

                result = new Rect(outputX, outputY, (int) Math.ceil(outputWidth) + outputX, (int) Math.ceil(outputHeight) + outputY);
                break;
            }
        }

        return result;
    }


    /**
     * 图形识别算法
     *
     * @param inPoint  输入的点集合
     * @param outPoint 存储形状的关键点
     */
    public static StrokeType recognizeStroke(List<Point> inPoint, List<Point> outPoint) {

        // Runs the whole recognition. Small inputs are settled directly. Longer strokes are
        // scaled, reduced to key points, merged, closed if their ends meet, and then tested
        // against the shapes in a fixed order. The first test that matches returns its StrokeType
        // and leaves its points in outPoint.
        StrokeType strokeType;
        // outPoint is emptied on every call. Afterwards it holds the result points, which in most
        // branches are the same Point objects as in inPoint rather than copies.
        outPoint.clear();
        // count is taken before any filtering and serves as the last index of the whole stroke in
        // all later steps.
        int count = inPoint.size();
        // Fewer than two points cannot describe a shape, so they are returned unchanged as
        // UnKnown; an empty input gives an empty outPoint.
        if (count < 2) {
            outPoint.addAll(inPoint);
            strokeType = StrokeType.UnKnown;
            return strokeType;
        } else if (count == 2) {
            outPoint.addAll(inPoint);
            strokeType = StrokeType.Line;
            return strokeType;
        } else if (count == 3) {
            float sumDistance = 0;
            for (int index = 1; index < count; index++) {
                sumDistance += distance(inPoint.get(index - 1), inPoint.get(index));
            }
            float firstDistance = distance(inPoint.get(0), inPoint.get(count - 1));
            // zoom is chord length over path length, between 0 and 1, so bias ranges from 4 to 6
            // pixels, and a straighter stroke allows a slightly larger deviation. Worked example:
            // 0,0 52,48 100,100 has path 141.5 and chord 141.4, so bias is near 6. The middle
            // point is 2.83 from the chord and its foot is 50,50, inside the segment, so the
            // result is Line with the two end points.
            float zoom = firstDistance / sumDistance;
            float bias = (zoom + 2) * 2;

            // A true result keeps all three points as a broken line; otherwise the first and the
            // last input points are returned as a line.
            if (isPointOffSegment(inPoint.get(1), inPoint.get(0), inPoint.get(2), bias)) {
                outPoint.addAll(inPoint);
                strokeType = StrokeType.BrokenLine;
                return strokeType;
            } else {
                outPoint.add(inPoint.get(0));
                outPoint.add(inPoint.get(2));
                strokeType = StrokeType.Line;
                return strokeType;
            }
        }

        /**
         * 预处理，对数据进行缩放，以便于进行更精确地计算
         */
        double dx = 0, dy = 0;
        // Sums the absolute x and y steps between neighbours. The larger of the two averages is
        // stored back in dx and measures how far apart the samples are.
        for (int index = 1; index < inPoint.size(); index++) {
            dx = dx + Math.abs(inPoint.get(index).x - inPoint.get(index - 1).x);
            dy = dy + Math.abs(inPoint.get(index).y - inPoint.get(index - 1).y);
        }
        if ((dx / (inPoint.size() - 1)) > (dy / (inPoint.size() - 1))) {
            dx = dx / (inPoint.size() - 1);
        } else {
            dx = dy / (inPoint.size() - 1);
        }
        float factor = 1;
        // Strokes whose average step exceeds 10 are divided by factor, so the average step becomes
        // about 10 and the fixed pixel thresholds below apply to strokes of any sampling density.
        // Example: an average step of 25 gives factor 2.5 and turns 250,100 into 100,40.
        if (dx > 10) {
            factor = (float) (dx / 10);
        }
        if (factor > 1) {
            // The division overwrites the coordinates of the caller's Point objects and truncates
            // them to int. Every return below multiplies only the points then in outPoint by
            // factor, which cannot restore the truncated part: 107 / 2.5 becomes 42, and 42 * 2.5
            // gives 105.
            for (int index = 0; index < inPoint.size(); index++) {
                inPoint.get(index).x = (int) (inPoint.get(index).x / factor);
                inPoint.get(index).y = (int) (inPoint.get(index).y / factor);
            }
        }
        // Indices of the kept key points in inPoint. The list starts with 0, receives interior
        // split indices in ascending order from simplifyPolyline, and then gets count - 1.
        List<Integer> keyIndexVec = new ArrayList<>();
        keyIndexVec.add(0);
        // With both parameters at 2, simplifyPolyline uses a distance threshold of (chord/path +
        // 2) * 2, between 4 and 6 scaled units, halved when a long segment crosses the chord.
        float value1 = 2;
        float value2 = 2;

        /*
         * 利用道格拉斯算法进行最初的线段化。
         */
        simplifyPolyline(0, count - 1, inPoint, keyIndexVec, value1, value2);
        keyIndexVec.add(count - 1);//在关键点列表末尾加入最后一个点，便于后续计算
        // nSize is at least 2, since the first and last indices are always present.
        int nSize = keyIndexVec.size();
        /**
         * 对简化的线段化数据进行整体的判断，以便确定后续的处理方案。
         */
        if (!tryCollapseToLine(inPoint, keyIndexVec, 0, nSize - 1, outPoint)) {
            // Reached when the key points deviate clearly from their chord. Otherwise
            // tryCollapseToLine has already put the two end points into outPoint, and control
            // jumps to the Line return at the end.
            int iSza = 1;
            float totallen = 0;
            /**
             * 计算nSize－1个线段的总长度
             */
            while (iSza <= nSize - 1) {
                // The total is measured in scaled units, so the 160 limit below applies after the
                // division by factor.
                totallen += distance(inPoint.get((int) keyIndexVec.get(iSza - 1)), inPoint.get((int) keyIndexVec.get(iSza)));
                iSza++;
            }

            iSza = 1;
            int nEvilPoint, nEvilPoint2;
            nEvilPoint = nEvilPoint2 = 0;
            /**
             * 依次判断2-（nSize－2）点的角度
             */
            while (iSza < nSize - 1) {
                /**
                 * 计算第iSza 个点的角度
                 */
                double angle = angleAt(inPoint.get((int) keyIndexVec.get(iSza)), inPoint.get((int) keyIndexVec.get(iSza - 1)),
                        inPoint.get((int) keyIndexVec.get(iSza + 1)));
                iSza++;
                /**
                 * 对不好的角度进行计数
                 */
                if (angle < 120 && totallen > 160) {
                    nEvilPoint = nEvilPoint + 1;
                } else if (angle < 105 && totallen <= 160) {
                    nEvilPoint = nEvilPoint + 1;
                }
                // nEvilPoint2 is counted regardless of stroke length, so two corners below 85
                // degrees force filtering even when nEvilPoint alone would not.
                if (angle < 85) {
                    nEvilPoint2 = nEvilPoint2 + 1;
                }
            }

            boolean needFilter;//是否是"需要过滤"的线段，也就是是否进入多边形识别。
            /**
             * 证明简化数据后的线段比较平滑，那么就用简化的数据
             */
            if (nEvilPoint <= (nSize - 1) / 5 && nEvilPoint <= 2 && nEvilPoint2 <= 1) {
                // A smooth stroke skips polygon filtering. It may have at most one sharp corner
                // per five segments (integer division), at most two in all, and at most one below
                // 85 degrees. Example: nSize 11 allows two sharp corners, and nSize 8 allows only
                // one.
                needFilter = false;
            } else {
                needFilter = true;
            }
            /**
             * 当线段数较少的时候，也需要过滤。
             */
            if (nSize < 6) {
                // With fewer than six key points the polygon path is always taken, whatever the
                // corner counts say.
                needFilter = true;
            }

            /**
             * 首尾距离较远时，允许的锐角个数较少
             */
            float len2 = distance(inPoint.get((int) keyIndexVec.get(nSize - 1)), inPoint.get((int) keyIndexVec.get(0)));
            // nWidth is how many corners below 105 degrees are tolerated before the straightness
            // threshold is relaxed: one for strokes whose ends are more than 100 units apart, two
            // otherwise.
            int nWidth;//偏差值
            if (len2 > 100) {
                nWidth = 1;
            } else {
                nWidth = 2;
            }
            // The scan below stops as soon as the count exceeds nWidth, so corners later in the
            // stroke are not examined.
            int nValidPoint = 0;
            int i = 1;
            // At Thresh 15 a smooth key point survives the merge only if its angle is below 165
            // degrees. Once more than nWidth corners are below 105 degrees, Thresh becomes 35 and
            // a point must bend below 145 degrees.
            int Thresh = 15;
            /**
             * 统计锐角个数，超过偏差值时放宽合并角度阈值
             */
            while (i < nSize - 1) {
                double angle = angleAt(inPoint.get((int) keyIndexVec.get(i)), inPoint.get((int) keyIndexVec.get(i - 1)),
                        inPoint.get((int) keyIndexVec.get(i + 1)));
                if (angle < 105) {
                    nValidPoint = nValidPoint + 1;
                }
                if (nValidPoint > nWidth) {
                    Thresh = 35;
                    break;
                }
                i++;
            }

            /**
             * 对关键点队列进行合并与删除：
             * 跳过离上一个保留点过近的点，去掉夹角接近平角的点。
             */
            List<Point> pBuffer = new ArrayList<>();//点缓存队列
            // pBuffer holds references to the inPoint objects, so later set calls on its elements
            // move the caller's points too.
            pBuffer.add(inPoint.get((int) keyIndexVec.get(0)));
            // Each interior key point is compared with the last point actually kept, not with its
            // original predecessor, so a run of skipped points is measured from one anchor.
            for (int m = 1; m < nSize - 1; m++) {
                if (needFilter) {
                    double thisAngle = angleAt(inPoint.get((int) keyIndexVec.get(m)), pBuffer.get(pBuffer.size() - 1),
                            inPoint.get((int) keyIndexVec.get(m + 1)));
                    // d2 is the shortcut from the last kept point to the next key point, dis3 the
                    // leg from the current point to the next, and dis4 the leg from the last kept
                    // point to the current one.
                    float d2 = distance(pBuffer.get(pBuffer.size() - 1), inPoint.get((int) keyIndexVec.get(m + 1)));
                    float dis3 = distance(inPoint.get((int) keyIndexVec.get(m)), inPoint.get((int) keyIndexVec.get(m + 1)));
                    float dis4 = distance(pBuffer.get(pBuffer.size() - 1), inPoint.get((int) keyIndexVec.get(m)));
                    // While only the start point is kept, a point closer than 40 to it and closer
                    // than a third of the next leg is dropped. Example: dis4 20 with dis3 90 is
                    // dropped.
                    if (pBuffer.size() == 1) {
                        //如果两点在一定范围内就不插入缓存队列，跳过当前点。
                        if (dis4 < 40 && dis4 < (dis3 / 3)) {
                            continue;
                        }
                    } else if (pBuffer.size() > 1) {
                        // dis2 is the length of the most recently kept segment.
                        float dis2 = distance(pBuffer.get(pBuffer.size() - 1), pBuffer.get(pBuffer.size() - 2));
                        //若符合则跳过当前点
                        if (((dis4 < 40 && dis4 < (dis3 / 3) && thisAngle > 105)) || dis4 < 10 || (dis4 < 20 && thisAngle > 105)) {
                            // The point is skipped when it is close and the path is nearly
                            // straight there (angle over 105), or when it is very close (dis4
                            // under 10) at any angle. Example: dis4 15 at 130 degrees is skipped,
                            // while dis4 15 at 90 degrees goes on to the tests below.
                            continue;
                        }
                        //上一个点与上上点、当前点的夹角
                        double angle3 = angleAt(pBuffer.get(pBuffer.size() - 1), pBuffer.get(pBuffer.size() - 2),
                                inPoint.get((int) keyIndexVec.get(m)));
                        // Drops the last kept point under four conditions together. The current
                        // point is within 40 of it and farther than a third of the next leg. It is
                        // also under a third of the last kept segment, and the dropped point turns
                        // by more than 105 degrees between its neighbours.
                        if (dis4 > dis3 / 3 && dis4 < 40 && dis4 < dis2 / 3 && angle3 > 105) {
                            pBuffer.remove(pBuffer.size() - 1);
                        }
                    }
                    // If the shortcut d2 is shorter than either leg, it is not the longest side of
                    // that triangle. The angle at the current point is then below 90 degrees, so
                    // the point is kept as a corner. Otherwise it is kept only when its angle is
                    // below 180 - Thresh.
                    if (d2 < dis3 || d2 < dis4) {
                        pBuffer.add(inPoint.get((int) keyIndexVec.get(m)));
                    } else {//如果当前角度小于(180 - Thresh)则插入该点；
                        if (thisAngle < (180 - Thresh)) {
                            pBuffer.add(inPoint.get((int) keyIndexVec.get(m)));
                        }
                    }
                } else {
                    // Smooth strokes keep every key point from simplifyPolyline unchanged.
                    pBuffer.add(inPoint.get((int) keyIndexVec.get(m)));
                }
            }
            /**
             * 最后一个关键点最终被插入
             */
            pBuffer.add(inPoint.get((int) keyIndexVec.get(nSize - 1)));

            // Too few points for any shape: the whole input is scaled back and returned as
            // UnKnown.
            if (pBuffer.size() == 1 || pBuffer.size() == 0) {
                outPoint.clear();
                outPoint.addAll(inPoint);
                if (factor > 1) {
                    for (int m = 0; m < outPoint.size(); m++) {
                        outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                        outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                    }
                }
                return StrokeType.UnKnown;
            }
            /**
             * 处理特殊的两个点和三个点的情况
             */
            if (pBuffer.size() == 2) {
                // Two kept points: the stroke is a single segment between its first and last key
                // points.
                outPoint.clear();
                outPoint.addAll(pBuffer);
                strokeType = StrokeType.Line;
                if (factor > 1) {
                    for (int m = 0; m < outPoint.size(); m++) {
                        outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                        outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                    }
                }
                return strokeType;
            }
            // Three kept points form an open broken line with one corner.
            if (pBuffer.size() == 3) {
                outPoint.clear();
                outPoint.addAll(pBuffer);
                strokeType = StrokeType.BrokenLine;
                if (factor > 1) {
                    for (int m = 0; m < outPoint.size(); m++) {
                        outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                        outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                    }
                }
                return strokeType;
            }
            // totallen2 is the path length through the kept points. It sets the relative limits
            // used to decide whether the outline is closed.
            float totallen2 = 0;
            int m = 1;
            while (m < pBuffer.size()) {
                totallen2 += distance(pBuffer.get(m - 1), pBuffer.get(m));
                m++;
            }
            // dis1 is the gap between the stroke's two ends, compared below with fractions of
            // totallen2 and with a fixed 40 units.
            float dis1 = distance(pBuffer.get(pBuffer.size() - 1), pBuffer.get(0));//首尾点的距离
            if (needFilter) {
                /*
                 * 开始相交点的处理，也就是处理首尾两条边之间的连接关系
                 */
                Point pInter = new Point();
                // When the end gap is below a sixth of the path, the line through the first edge
                // is intersected with the line through the last edge. Nearly parallel edges make
                // intersectLines return false, and control moves to the last else branch.
                if (dis1 < totallen2 / 6 && intersectLines(pInter, pBuffer.get(0), pBuffer.get(1), pBuffer.get(pBuffer.size() - 1),
                        pBuffer.get(pBuffer.size() - 2))) {
                    /**
                     * 判断交点与首点或尾点的角度
                     */
                    double angle1 = angleAt(pInter, pBuffer.get(0), pBuffer.get(pBuffer.size() - 1));
                    // An angle over 30 degrees at pInter, between the directions to the two end
                    // points, means the ends approach from clearly different directions.
                    if (angle1 > 30) {
                        //交点落在首边上或离首点足够近，并且对尾边同样成立时，首尾点移到交点
                        if ((((pInter.x - pBuffer.get(0).x) * (pInter.x - pBuffer.get(1).x) < 0)
                                && ((pInter.y - pBuffer.get(0).y) * (pInter.y - pBuffer.get(1).y) < 0))
                                || distance(pInter, pBuffer.get(0)) < totallen2 / 10) {
                            // Each edge test requires pInter strictly inside that edge's x range
                            // and y range, or within a tenth of the path from its end point. When
                            // both the first and the last edge pass, both end points move onto
                            // pInter and the outline is closed.
                            if ((((pInter.x - pBuffer.get(pBuffer.size() - 1).x) * (pInter.x - pBuffer.get(pBuffer.size() - 2).x) < 0)
                                    && ((pInter.y - pBuffer.get(pBuffer.size() - 1).y) * (pInter.y - pBuffer.get(pBuffer.size() - 2).y) < 0))
                                    || distance(pInter, pBuffer.get(pBuffer.size() - 1)) < totallen2 / 10) {
                                // Both ends now share pInter's coordinates but stay separate Point
                                // objects, so the later equals checks see a closed outline by
                                // value.
                                pBuffer.get(pBuffer.size() - 1).set(pInter.x, pInter.y);
                                pBuffer.get(0).set(pInter.x, pInter.y);
                            }
                        }
                    } else if (dis1 < 40) {
                        // The ends are close but the lines meet at a shallow angle. angle2
                        // compares the direction of the last edge with the reversed first edge,
                        // both taken as vectors from the origin.
                        double angle2 = angleAt(new Point(0, 0), new Point(pBuffer.get(pBuffer.size() - 1).x - pBuffer.get(pBuffer.size() - 2).x,
                                pBuffer.get(pBuffer.size() - 1).y - pBuffer.get(pBuffer.size() - 2).y), new Point(pBuffer.get(0).x - pBuffer.get(1).x,
                                pBuffer.get(0).y - pBuffer.get(1).y));
                        // Below 40 degrees the last point is pulled onto the first. Above 140
                        // degrees the first point moves onto the second-last point and the last
                        // point is dropped, closing the outline along the last edge. Between 40
                        // and 140 degrees nothing changes.
                        if (angle2 < 40) {
                            pBuffer.get(pBuffer.size() - 1).set(pBuffer.get(0).x, pBuffer.get(0).y);
                        } else if (angle2 > 140) {
                            pBuffer.get(0).set(pBuffer.get(pBuffer.size() - 2).x, pBuffer.get(pBuffer.size() - 2).y);
                            pBuffer.remove(pBuffer.size() - 1);
                        }
                    }
                } else if (dis1 < totallen2 / 8 && dis1 < 40) {
                    // There is no usable intersection, but the gap is under 40 and under an eighth
                    // of the path. The outline is closed by moving the first point onto the
                    // second-last point and removing the last. Example: a gap of 30 on a 400 unit
                    // path.
                    pBuffer.get(0).set(pBuffer.get(pBuffer.size() - 2).x, pBuffer.get(pBuffer.size() - 2).y);
                    pBuffer.remove(pBuffer.size() - 1);
                }
                /*
                 * 清除夹角接近平角的中间关键点
                 */
                List<Point> ptTemp = new ArrayList<>();
                ptTemp.clear();
                ptTemp.add(pBuffer.get(0));
                m = 1;
                while (m < pBuffer.size() - 1) {
                    // A middle point stays only if it bends below 150 degrees, measured against
                    // its neighbours in pBuffer, not against the points kept so far. The first and
                    // last points are always kept.
                    if (angleAt(pBuffer.get(m), pBuffer.get(m - 1), pBuffer.get(m + 1)) < 150) {
                        ptTemp.add(pBuffer.get(m));
                    }
                    m++;
                }
                ptTemp.add(pBuffer.get(pBuffer.size() - 1));
                pBuffer.clear();
                pBuffer.addAll(ptTemp);
                ptTemp.clear();
                /*去除过于细小的的点*/
                m = 1;
                float totalTempLen = 0.0f;
                while (m < pBuffer.size()) {
                    totalTempLen += distance(pBuffer.get(m - 1), pBuffer.get(m));
                    m++;
                }
                // threshold3 is the mean segment length of the cleaned outline. A middle point is
                // kept if its distance to its predecessor exceeds half that mean or 50.
                float threshold3 = totalTempLen / (pBuffer.size() - 1);
                ptTemp.add(pBuffer.get(0));
                m = 1;
                while (m < pBuffer.size() - 1) {
                    float dis = distance(pBuffer.get(m), pBuffer.get(m - 1));
                    // The distance is taken to the preceding point of pBuffer, even if that point
                    // was itself dropped from ptTemp.
                    if (dis > threshold3 / 2 || dis > 50) {
                        ptTemp.add(pBuffer.get(m));
                    }
                    m++;
                }
                // A short final segment is merged: the last kept point moves onto the end point
                // instead of the end point being added. Example: segments 100, 100 and 10 give a
                // mean of 70. The last segment, 10, is below 35, so the third point takes the
                // fourth point's coordinates and three points remain.
                if (distance(pBuffer.get(pBuffer.size() - 1), pBuffer.get(pBuffer.size() - 2)) > threshold3 / 2) {
                    ptTemp.add(pBuffer.get(pBuffer.size() - 1));
                } else {
                    // When no middle point survived, the last kept point is the start point
                    // itself, and it is the one moved onto the end point.
                    ptTemp.get(ptTemp.size() - 1).set(pBuffer.get(pBuffer.size() - 1).x, pBuffer.get(pBuffer.size() - 1).y);
                }
                pBuffer.clear();
                pBuffer.addAll(ptTemp);
                ptTemp.clear();
                /**
                 * 处理特殊的三个点的情况
                 */
                if (pBuffer.size() == 3) {

                    // Three points after cleaning are returned as an open broken line with one
                    // corner.
                    outPoint.clear();
                    outPoint.addAll(pBuffer);
                    strokeType = StrokeType.BrokenLine;
                    if (factor > 1) {
                        for (m = 0; m < outPoint.size(); m++) {
                            outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                            outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                        }
                    }
                    return strokeType;
                }
                /**
                 * 进入多边形图形识别，首先判断闭合的三角形
                 */
                if (pBuffer.size() == 4 && pBuffer.get(0).equals(pBuffer.get(pBuffer.size() - 1))) {
                    // Closed triangle: four points with the last equal in value to the first. ag0,
                    // ag1 and ag2 are the interior angles at P0, P1 and P2; the neighbour of P0
                    // across the closure is P2.
                    double ag0 = angleAt(pBuffer.get(0), pBuffer.get(2), pBuffer.get(1));
                    double ag1 = angleAt(pBuffer.get(1), pBuffer.get(0), pBuffer.get(2));
                    double ag2 = angleAt(pBuffer.get(2), pBuffer.get(1), pBuffer.get(0));
                    // k0, k1 and k2 are the slopes of edges 0-1, 1-2 and 2-0. A vertical edge gets
                    // 1e8 and an exactly horizontal one 1e-8, so a test such as Math.abs(k) < 0.1,
                    // about 5.7 degrees from horizontal, needs no division by zero.
                    float k0 = 1e8f;
                    float k1 = 1e8f;
                    if (pBuffer.get(1).x != pBuffer.get(0).x) {
                        if (pBuffer.get(1).y == pBuffer.get(0).y) {
                            k0 = 1e-8f;
                        } else {
                            k0 = (float) (pBuffer.get(1).y - pBuffer.get(0).y) / (pBuffer.get(1).x - pBuffer.get(0).x);
                        }
                    }
                    if (pBuffer.get(2).x != pBuffer.get(1).x) {
                        if (pBuffer.get(2).y == pBuffer.get(1).y) {
                            k1 = 1e-8f;
                        } else {
                            k1 = (float) (pBuffer.get(2).y - pBuffer.get(1).y) / (pBuffer.get(2).x - pBuffer.get(1).x);
                        }
                    }
                    float k2 = 1e8f;
                    if (pBuffer.get(3).x != pBuffer.get(2).x) {
                        if (pBuffer.get(3).y == pBuffer.get(2).y) {
                            k2 = 1e-8f;
                        } else {
                            k2 = (float) (pBuffer.get(3).y - pBuffer.get(2).y) / (pBuffer.get(3).x - pBuffer.get(2).x);
                        }
                    }
                    // Only the first near-horizontal edge, in the order 0-1, 1-2, 2-0, is used as
                    // the base. The corners are then adjusted around it.
                    if (Math.abs(k0) < 0.1) {
                        /*边0-1水平*/
                        int midY = (pBuffer.get(1).y + pBuffer.get(0).y) / 2;
                        // Right angle at P0, within 5 degrees: P2 moves to P0's x, so the other
                        // leg is vertical. If the other two angles also match, that leg is set to
                        // the base length, giving a right isosceles triangle.
                        if (isApproxEqualAngle(ag0, 90)) {
                            if (isApproxEqualAngle(ag2, ag1)) {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(2).x = pBuffer.get(0).x;
                                if (pBuffer.get(2).y - pBuffer.get(0).y > 0) {
                                    // The vertical leg gets the base length, truncated by the int
                                    // cast, on the side of the base where P2 was drawn.
                                    pBuffer.get(2).y = (int) (pBuffer.get(0).y + distance(pBuffer.get(0), pBuffer.get(1)));
                                } else {
                                    pBuffer.get(2).y = (int) (pBuffer.get(0).y - distance(pBuffer.get(0), pBuffer.get(1)));
                                }
                                // P3 is a separate Point object that equalled P0 before the edit,
                                // so it must move too. Otherwise the closing duplicate would no
                                // longer match and would be output as an extra corner.
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(2).x = pBuffer.get(0).x;
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag1, 90)) {
                            // Right angle at P1: the same construction mirrored, with P2 placed
                            // vertically above or below P1.
                            if (isApproxEqualAngle(ag2, ag0)) {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(2).x = pBuffer.get(1).x;
                                if (pBuffer.get(2).y - pBuffer.get(1).y > 0) {
                                    pBuffer.get(2).y = (int) (pBuffer.get(1).y + distance(pBuffer.get(0), pBuffer.get(1)));
                                } else {
                                    pBuffer.get(2).y = (int) (pBuffer.get(1).y - distance(pBuffer.get(0), pBuffer.get(1)));
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(2).x = pBuffer.get(1).x;
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag2, 90)) {
                            // Right angle at the apex P2. With equal base angles the apex goes
                            // over the base midpoint at half the base length; for example, base x
                            // 0 to 100 gives apex x 50 and height 50.
                            if (isApproxEqualAngle(ag1, ag0)) {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(2).x = (pBuffer.get(0).x + pBuffer.get(1).x) / 2;
                                if (pBuffer.get(2).y - pBuffer.get(1).y > 0) {
                                    pBuffer.get(2).y = (int) (pBuffer.get(1).y + distance(pBuffer.get(0), pBuffer.get(1)) / 2);
                                } else {
                                    pBuffer.get(2).y = (int) (pBuffer.get(1).y - distance(pBuffer.get(0), pBuffer.get(1)) / 2);
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).y = midY;
                                /*按直角在点2重新计算点1的横坐标*/
                                int sum = (pBuffer.get(2).y - pBuffer.get(1).y) * (pBuffer.get(2).y - pBuffer.get(1).y)
                                        + (pBuffer.get(2).y - pBuffer.get(0).y) * (pBuffer.get(2).y - pBuffer.get(0).y)
                                        + (pBuffer.get(2).x - pBuffer.get(0).x) * (pBuffer.get(2).x - pBuffer.get(0).x);
                                // Pythagoras with P0-P1 as the hypotenuse: (x1 - x0)^2 = |P0P2|^2
                                // + |P1P2|^2, solved for x1 in integer arithmetic after the base
                                // was levelled.
                                pBuffer.get(1).x = (pBuffer.get(0).x * pBuffer.get(0).x - pBuffer.get(2).x * pBuffer.get(2).x - sum)
                                        / ((pBuffer.get(0).x - pBuffer.get(2).x) * 2);
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag0, ag1) && (isApproxEqualAngle(ag2, ag1) || isApproxEqualAngle(ag0, ag2))) {
                            //等边三角形
                            pBuffer.get(0).y = midY;
                            // Equilateral case, reached when ag0 matches ag1 and ag2 matches one
                            // of them. The apex goes over the base midpoint at base times sin 60;
                            // a base of 100 gives a height of 86 after truncation. The reported
                            // type is still IsoscelesTriangle.
                            pBuffer.get(1).y = midY;
                            pBuffer.get(2).x = (pBuffer.get(1).x + pBuffer.get(0).x) / 2;
                            int y0 = (int) (distance(pBuffer.get(0), pBuffer.get(1)) * Math.sin(Math.toRadians(60.0)));
                            if (pBuffer.get(2).y > pBuffer.get(0).y) {
                                pBuffer.get(2).y = pBuffer.get(0).y + y0;
                            } else {
                                pBuffer.get(2).y = pBuffer.get(0).y - y0;
                            }
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;
                        } else if (isApproxEqualAngle(ag0, ag1)) {//否则判断是否为等腰
                            // Isosceles with equal base angles: only the apex x is centred, and
                            // its height stays as drawn.
                            pBuffer.get(0).y = midY;
                            pBuffer.get(1).y = midY;
                            pBuffer.get(2).x = (pBuffer.get(1).x + pBuffer.get(0).x) / 2;
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;
                        } else {
                            // No special angle: the base is levelled but the type is Polygon.
                            pBuffer.get(0).y = midY;
                            pBuffer.get(1).y = midY;
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.Polygon;
                        }
                    } else if (Math.abs(k1) < 0.1) {
                        /*边1-2水平*/
                        int midY = (pBuffer.get(1).y + pBuffer.get(2).y) / 2;
                        // Edge 1-2 is the base here. The same cases repeat with the corners
                        // rotated so that P0 is the apex, and P3 follows P0 at the end of each
                        // case.
                        if (isApproxEqualAngle(ag1, 90)) {
                            if (isApproxEqualAngle(ag2, ag0)) {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(0).x = pBuffer.get(1).x;
                                if (pBuffer.get(0).y - pBuffer.get(1).y > 0) {
                                    pBuffer.get(0).y = (int) (pBuffer.get(1).y + distance(pBuffer.get(2), pBuffer.get(1)));
                                } else {
                                    pBuffer.get(0).y = (int) (pBuffer.get(1).y - distance(pBuffer.get(2), pBuffer.get(1)));
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(1).y = midY;
                                pBuffer.get(2).y = midY;
                                pBuffer.get(0).x = pBuffer.get(1).x;
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag2, 90)) {
                            if (isApproxEqualAngle(ag1, ag0)) {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(0).x = pBuffer.get(2).x;
                                if (pBuffer.get(0).y - pBuffer.get(2).y > 0) {
                                    pBuffer.get(0).y = (int) (pBuffer.get(2).y + distance(pBuffer.get(2), pBuffer.get(1)));
                                } else {
                                    pBuffer.get(0).y = (int) (pBuffer.get(2).y - distance(pBuffer.get(2), pBuffer.get(1)));
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(0).x = pBuffer.get(2).x;
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag0, 90)) {
                            if (isApproxEqualAngle(ag1, ag2)) {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(1).y = midY;
                                pBuffer.get(0).x = (pBuffer.get(2).x + pBuffer.get(1).x) / 2;
                                if (pBuffer.get(0).y - pBuffer.get(1).y > 0) {
                                    pBuffer.get(0).y = (int) (pBuffer.get(1).y + distance(pBuffer.get(1), pBuffer.get(2)) / 2);
                                } else {
                                    pBuffer.get(0).y = (int) (pBuffer.get(1).y - distance(pBuffer.get(1), pBuffer.get(2)) / 2);
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(1).y = midY;
                                /*按直角在点0重新计算点2的横坐标*/
                                int sum = (pBuffer.get(2).y - pBuffer.get(0).y) * (pBuffer.get(2).y - pBuffer.get(0).y)
                                        + (pBuffer.get(1).y - pBuffer.get(0).y) * (pBuffer.get(1).y - pBuffer.get(0).y)
                                        + (pBuffer.get(1).x - pBuffer.get(0).x) * (pBuffer.get(1).x - pBuffer.get(0).x);
                                // Pythagoras with P1-P2 as the hypotenuse and the right angle at
                                // P0: (x2 - x1)^2 = |P0P1|^2 + |P0P2|^2, solved for x2.
                                pBuffer.get(2).x = (pBuffer.get(1).x * pBuffer.get(1).x - pBuffer.get(0).x * pBuffer.get(0).x - sum)
                                        / ((pBuffer.get(1).x - pBuffer.get(0).x) * 2);
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag0, ag1) && (isApproxEqualAngle(ag2, ag1) || isApproxEqualAngle(ag0, ag2))) {
                            //等边三角形
                            pBuffer.get(2).y = midY;
                            pBuffer.get(1).y = midY;
                            pBuffer.get(0).x = (pBuffer.get(1).x + pBuffer.get(2).x) / 2;
                            int y0 = (int) (distance(pBuffer.get(2), pBuffer.get(1)) * Math.sin(Math.toRadians(60.0)));
                            if (pBuffer.get(0).y > pBuffer.get(1).y) {
                                pBuffer.get(0).y = pBuffer.get(1).y + y0;
                            } else {
                                pBuffer.get(0).y = pBuffer.get(1).y - y0;
                            }
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;
                        } else if (isApproxEqualAngle(ag2, ag1)) {//否则判断是否为等腰
                            pBuffer.get(1).y = midY;
                            pBuffer.get(2).y = midY;
                            pBuffer.get(0).x = (pBuffer.get(2).x + pBuffer.get(1).x) / 2;
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;
                        } else {
                            pBuffer.get(1).y = midY;
                            pBuffer.get(2).y = midY;
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.Polygon;
                        }
                    } else if (Math.abs(k2) < 0.1) {
                        /*边2-0水平*/
                        int midY = (pBuffer.get(0).y + pBuffer.get(2).y) / 2;
                        // Edge 2-0 is the base and P1 the apex. P0 moves as a base corner, so P3
                        // must follow it in every case.
                        if (isApproxEqualAngle(ag2, 90)) {
                            if (isApproxEqualAngle(ag1, ag0)) {
                                pBuffer.get(0).y = midY;
                                pBuffer.get(2).y = midY;
                                pBuffer.get(1).x = pBuffer.get(2).x;
                                if (pBuffer.get(1).y - pBuffer.get(2).y > 0) {
                                    pBuffer.get(1).y = (int) (pBuffer.get(2).y + distance(pBuffer.get(2), pBuffer.get(0)));
                                } else {
                                    pBuffer.get(1).y = (int) (pBuffer.get(2).y - distance(pBuffer.get(2), pBuffer.get(0)));
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).x = pBuffer.get(2).x;
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag0, 90)) {
                            if (isApproxEqualAngle(ag1, ag2)) {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).x = pBuffer.get(0).x;
                                if (pBuffer.get(1).y - pBuffer.get(0).y > 0) {
                                    pBuffer.get(1).y = (int) (pBuffer.get(0).y + distance(pBuffer.get(2), pBuffer.get(0)));
                                } else {
                                    pBuffer.get(1).y = (int) (pBuffer.get(0).y - distance(pBuffer.get(2), pBuffer.get(0)));
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).x = pBuffer.get(0).x;
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag1, 90)) {
                            if (isApproxEqualAngle(ag0, ag2)) {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(0).y = midY;
                                pBuffer.get(1).x = (pBuffer.get(2).x + pBuffer.get(0).x) / 2;
                                if (pBuffer.get(1).y - pBuffer.get(0).y > 0) {
                                    pBuffer.get(1).y = (int) (pBuffer.get(0).y + distance(pBuffer.get(0), pBuffer.get(2)) / 2);
                                } else {
                                    pBuffer.get(1).y = (int) (pBuffer.get(0).y - distance(pBuffer.get(0), pBuffer.get(2)) / 2);
                                }
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.IsoscelesTriangle;
                            } else {
                                pBuffer.get(2).y = midY;
                                pBuffer.get(0).y = midY;
                                /*按直角在点1重新计算点2的横坐标*/
                                int sum = (pBuffer.get(2).y - pBuffer.get(1).y) * (pBuffer.get(2).y - pBuffer.get(1).y)
                                        + (pBuffer.get(1).y - pBuffer.get(0).y) * (pBuffer.get(1).y - pBuffer.get(0).y)
                                        + (pBuffer.get(1).x - pBuffer.get(0).x) * (pBuffer.get(1).x - pBuffer.get(0).x);
                                // Pythagoras with P0-P2 as the hypotenuse and the right angle at
                                // P1: (x2 - x0)^2 = |P0P1|^2 + |P1P2|^2, solved for x2.
                                pBuffer.get(2).x = (sum + (pBuffer.get(1).x * pBuffer.get(1).x - pBuffer.get(0).x * pBuffer.get(0).x))
                                        / ((pBuffer.get(1).x - pBuffer.get(0).x) * 2);
                                pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.RightAngleTriangle;
                            }
                        } else if (isApproxEqualAngle(ag0, ag1) && (isApproxEqualAngle(ag2, ag1) || isApproxEqualAngle(ag0, ag2))) {
                            //等边三角形
                            pBuffer.get(2).y = midY;
                            pBuffer.get(0).y = midY;
                            pBuffer.get(1).x = (pBuffer.get(0).x + pBuffer.get(2).x) / 2;
                            int y0 = (int) (distance(pBuffer.get(2), pBuffer.get(0)) * Math.sin(Math.toRadians(60.0)));
                            if (pBuffer.get(1).y > pBuffer.get(0).y) {
                                pBuffer.get(1).y = pBuffer.get(0).y + y0;
                            } else {
                                pBuffer.get(1).y = pBuffer.get(0).y - y0;
                            }
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;
                        } else if (isApproxEqualAngle(ag2, ag0)) {//否则判断是否为等腰
                            pBuffer.get(0).y = midY;
                            pBuffer.get(2).y = midY;
                            pBuffer.get(1).x = (pBuffer.get(2).x + pBuffer.get(0).x) / 2;
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.IsoscelesTriangle;
                        } else {
                            pBuffer.get(0).y = midY;
                            pBuffer.get(2).y = midY;
                            pBuffer.get(3).set(pBuffer.get(0).x, pBuffer.get(0).y);
                            strokeType = StrokeType.Polygon;
                        }
                    } else {
                        // No edge within about 5.7 degrees of horizontal: the triangle is reported
                        // as Polygon with its points as drawn.
                        strokeType = StrokeType.Polygon;
                    }

                    // The output drops the closing duplicate. The last point is skipped only while
                    // it still equals the first, which the P3 updates above keep true.
                    outPoint.clear();
                    outPoint.add(pBuffer.get(0));
                    for (m = 1; m < pBuffer.size(); m++) {
                        if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                            outPoint.add(pBuffer.get(m));
                        }
                    }
                    if (factor > 1) {
                        for (m = 0; m < outPoint.size(); m++) {
                            outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                            outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                        }
                    }
                    return strokeType;
                } else if (pBuffer.size() == 5 && pBuffer.get(0).equals(pBuffer.get(pBuffer.size() - 1))) {
                    /**
                     * 首先要判断各条边是否相交，如相交，则不做后续判断；
                     */
                    int q = 1;
                    // Checks every pair of non-adjacent edges, where edge q runs from point q-1 to
                    // point q. Because the outline is closed, the first and last edges also skip
                    // each other as neighbours.
                    boolean hasCrossing = false;
                    // break leaves only the inner loop. The outer condition then ends the scan at
                    // the first crossing.
                    while (q < pBuffer.size() && !hasCrossing) {
                        int p = 1;
                        while (p < pBuffer.size()) {
                            // An edge is never tested against itself.
                            if (q == p) {
                                p++;
                                continue;
                            }
                            if (q == 1) {
                                if (p != q + 1) {
                                    if (p != pBuffer.size() - 1) {
                                        // segmentsIntersect counts a crossing only when it lies
                                        // strictly inside both segments' x and y ranges.
                                        if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            hasCrossing = true;
                                            break;
                                        }
                                    }
                                }

                            } else if (q == pBuffer.size() - 1) {
                                if (p != q - 1) {
                                    if ((p != 1)) {
                                        if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            hasCrossing = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if ((p != q - 1) && p != (q + 1)) {
                                    if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                        hasCrossing = true;
                                        break;
                                    }
                                }
                            }
                            p++;
                        }
                        q++;
                    }
                    // Only simple convex quadrilaterals are classified here. Others fall through
                    // to the closed-outline handling further down.
                    if (!hasCrossing && isConvex(pBuffer)) {
                        /**
                         * 先计算每条边的长度
                         */
                        float d0 = distance(pBuffer.get(0), pBuffer.get(1));
                        float d1 = distance(pBuffer.get(1), pBuffer.get(2));
                        float d2 = distance(pBuffer.get(2), pBuffer.get(3));
                        float d3 = distance(pBuffer.get(3), pBuffer.get(0));
                        /**
                         * 计算每个角的角度
                         */
                        double ag0 = angleAt(pBuffer.get(0), pBuffer.get(3), pBuffer.get(1));
                        double ag1 = angleAt(pBuffer.get(1), pBuffer.get(0), pBuffer.get(2));
                        double ag2 = angleAt(pBuffer.get(2), pBuffer.get(1), pBuffer.get(3));
                        double ag3 = angleAt(pBuffer.get(3), pBuffer.get(2), pBuffer.get(0));
                        // The edge slopes k0 to k3 follow the same 1e8 and 1e-8 convention as in
                        // the triangle case.
                        float k0 = 1e8f;
                        float k1 = 1e8f;
                        float k2 = 1e8f;
                        float k3 = 1e8f;
                        if (pBuffer.get(1).x != pBuffer.get(0).x) {
                            if (pBuffer.get(1).y == pBuffer.get(0).y) {
                                k0 = 1e-8f;
                            } else {
                                k0 = (float) (pBuffer.get(1).y - pBuffer.get(0).y) / (pBuffer.get(1).x - pBuffer.get(0).x);
                            }
                        }
                        if (pBuffer.get(2).x != pBuffer.get(1).x) {
                            if (pBuffer.get(2).y == pBuffer.get(1).y) {
                                k1 = 1e-8f;
                            } else {
                                k1 = (float) (pBuffer.get(2).y - pBuffer.get(1).y) / (pBuffer.get(2).x - pBuffer.get(1).x);
                            }
                        }
                        if (pBuffer.get(3).x != pBuffer.get(2).x) {
                            if (pBuffer.get(3).y == pBuffer.get(2).y) {
                                k2 = 1e-8f;
                            } else {
                                k2 = (float) (pBuffer.get(3).y - pBuffer.get(2).y) / (pBuffer.get(3).x - pBuffer.get(2).x);
                            }
                        }
                        if (pBuffer.get(0).x != pBuffer.get(3).x) {
                            if (pBuffer.get(0).y == pBuffer.get(3).y) {
                                k3 = 1e-8f;
                            } else {
                                k3 = (float) (pBuffer.get(0).y - pBuffer.get(3).y) / (pBuffer.get(0).x - pBuffer.get(3).x);
                            }
                        }
                        /*两条对角线的斜率*/
                        float k4 = 1e8f;
                        // k4 is the slope of diagonal P0-P2 and k5 that of diagonal P1-P3.
                        if (pBuffer.get(2).x != pBuffer.get(0).x) {
                            if (pBuffer.get(2).y == pBuffer.get(0).y) {
                                k4 = 1e-8f;
                            } else {
                                k4 = (float) (pBuffer.get(2).y - pBuffer.get(0).y) / (pBuffer.get(2).x - pBuffer.get(0).x);
                            }
                        }
                        float k5 = 1e8f;
                        if (pBuffer.get(1).x != pBuffer.get(3).x) {
                            if (pBuffer.get(1).y == pBuffer.get(3).y) {
                                k5 = 1e-8f;
                            } else {
                                k5 = (float) (pBuffer.get(1).y - pBuffer.get(3).y) / (pBuffer.get(1).x - pBuffer.get(3).x);
                            }
                        }
                        /**
                         * 首先判断是否为平行四边形(含正方形、菱形和矩形)
                         */
                        if (isApproxEqual(d0, d2, 0.15f) && isApproxEqual(d3, d1, 0.15f)) {
                            // Opposite sides are within 15% of each other. dAverage is the mean
                            // side; when every side is within 15% of it, the shape is treated as a
                            // rhombus or square. Example: sides 100, 95, 102 and 98 give 98.75,
                            // and all match.
                            float dAverage = (d0 + d1 + d2 + d3) / 4;
                            if (isApproxEqual(dAverage, d0, 0.15f) && isApproxEqual(dAverage, d1, 0.15f) && isApproxEqual(dAverage, d2, 0.15f) && isApproxEqual(dAverage, d3, 0.15f)) {
                                /*四边近似相等*/
                                if (!(Math.abs(k0) < 0.1f) && !(Math.abs(k1) < 0.1f) && !(Math.abs(k2) < 0.1f) && !(Math.abs(k3) < 0.1f)) {
                                    /*没有水平边，按菱形处理*/
                                    if (Math.abs(k5) < 0.15) {
                                        // Diamond when diagonal P1-P3 is near horizontal. It is
                                        // rebuilt around the midpoint of P0-P2 with P0 top, P1
                                        // left, P2 bottom and P3 right, using half of each drawn
                                        // diagonal. Example: centre 100,100, |P1P3| 80 and |P0P2|
                                        // 120 give 100,40 60,100 100,160 140,100.
                                        int centerX = (pBuffer.get(2).x + pBuffer.get(0).x) / 2;
                                        int centerY = (pBuffer.get(2).y + pBuffer.get(0).y) / 2;
                                        int halfX = (int) (distance(pBuffer.get(1), pBuffer.get(3)) / 2);
                                        int halfY = (int) (distance(pBuffer.get(0), pBuffer.get(2)) / 2);
                                        pBuffer.get(0).x = centerX;
                                        pBuffer.get(0).y = centerY - halfY;
                                        pBuffer.get(1).x = centerX - halfX;
                                        pBuffer.get(1).y = centerY;
                                        pBuffer.get(2).x = centerX;
                                        pBuffer.get(2).y = halfY + centerY;
                                        pBuffer.get(3).x = centerX + halfX;
                                        pBuffer.get(3).y = centerY;
                                        pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                        strokeType = StrokeType.Diamond;
                                    } else if (Math.abs(k4) < 0.15) {
                                        // Same rebuild when diagonal P0-P2 is the horizontal one.
                                        // The centre is still the midpoint of P0-P2, and the
                                        // half-lengths swap so that the horizontal diagonal
                                        // becomes the x extent.
                                        int centerX = (pBuffer.get(2).x + pBuffer.get(0).x) / 2;
                                        int centerY = (pBuffer.get(2).y + pBuffer.get(0).y) / 2;
                                        int halfX = (int) (distance(pBuffer.get(0), pBuffer.get(2)) / 2);
                                        int halfY = (int) (distance(pBuffer.get(1), pBuffer.get(3)) / 2);
                                        pBuffer.get(0).x = centerX;
                                        pBuffer.get(0).y = centerY - halfY;
                                        pBuffer.get(1).x = centerX - halfX;
                                        pBuffer.get(1).y = centerY;
                                        pBuffer.get(2).x = centerX;
                                        pBuffer.get(2).y = halfY + centerY;
                                        pBuffer.get(3).x = centerX + halfX;
                                        pBuffer.get(3).y = centerY;
                                        pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                        strokeType = StrokeType.Diamond;
                                    } else {
                                        // Neither diagonal is near horizontal, so the tilted
                                        // rhombus stays Polygon here and is offered to
                                        // fitRectangle below.
                                        strokeType = StrokeType.Polygon;
                                    }
                                } else {
                                    // Some side is near horizontal. Any corner within 5 degrees of
                                    // 90 makes it a square, rebuilt axis-aligned around the
                                    // midpoint of P0-P2 with half-side r = (int)(dAverage / 2).
                                    // Example: dAverage 101 gives r 50 and a side of 100.
                                    if (isApproxEqualAngle(ag0, 90) || isApproxEqualAngle(ag1, 90) || isApproxEqualAngle(ag2, 90) || isApproxEqualAngle(ag3, 90)) {
                                        /**
                                         * 是正方形，输出以中心为准的4个角点
                                         */
                                        int centerX = (pBuffer.get(2).x + pBuffer.get(0).x) / 2;
                                        int centerY = (pBuffer.get(2).y + pBuffer.get(0).y) / 2;
                                        int r = (int) (dAverage / 2.0f);
                                        pBuffer.get(0).x = centerX - r;
                                        pBuffer.get(0).y = centerY - r;
                                        pBuffer.get(1).x = centerX - r;
                                        pBuffer.get(1).y = centerY + r;
                                        pBuffer.get(2).x = centerX + r;
                                        pBuffer.get(2).y = centerY + r;
                                        pBuffer.get(3).x = centerX + r;
                                        pBuffer.get(3).y = centerY - r;
                                        pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                        // The square returns at once, with corners in the order
                                        // (cx-r, cy-r), (cx-r, cy+r), (cx+r, cy+r), (cx+r, cy-r).
                                        outPoint.clear();
                                        outPoint.add(pBuffer.get(0));
                                        for (m = 1; m < pBuffer.size(); m++) {
                                            if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                                outPoint.add(pBuffer.get(m));
                                            }
                                        }

                                        if (factor > 1) {
                                            for (m = 0; m < outPoint.size(); m++) {
                                                outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                                outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                                            }
                                        }
                                        return StrokeType.Square;
                                    }
                                    // No right angle: the shape becomes a parallelogram with one
                                    // pair of opposite edges made horizontal.
                                    if (!(Math.abs(k0) < 0.1) && !(Math.abs(k2) < 0.1)) {
                                        if (!(Math.abs(k1) < 0.1) && !(Math.abs(k3) < 0.1)) {
                                            strokeType = StrokeType.Polygon;
                                        } else {
                                            //边3-0水平：修正点3与点1
                                            pBuffer.get(3).y = pBuffer.get(0).y;
                                            // Edge 3-0 is levelled on P0's y, and its x length is
                                            // copied to edge 1-2, which is levelled on P2's y. P1
                                            // stays on the side of P2 where it was drawn. Example:
                                            // P0 x 0, P3 x 100 and P2 x 130 with P1 to its left
                                            // give P1 x 30.
                                            int lengthX = Math.abs(pBuffer.get(0).x - pBuffer.get(3).x);
                                            pBuffer.get(1).y = pBuffer.get(2).y;
                                            if (pBuffer.get(2).x > pBuffer.get(1).x) {
                                                pBuffer.get(1).x = pBuffer.get(2).x - lengthX;
                                            } else {
                                                pBuffer.get(1).x = pBuffer.get(2).x + lengthX;
                                            }
                                            pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                            strokeType = StrokeType.Parallelogram;
                                        }
                                    } else {
                                        //边0-1水平：修正点1与点3
                                        pBuffer.get(1).y = pBuffer.get(0).y;
                                        // Same construction on edges 0-1 and 2-3: P1 is levelled
                                        // on P0's y, and P3 is levelled on P2's y at the length of
                                        // edge 0-1.
                                        int lengthX = Math.abs(pBuffer.get(0).x - pBuffer.get(1).x);
                                        pBuffer.get(3).y = pBuffer.get(2).y;
                                        if (pBuffer.get(2).x > pBuffer.get(3).x) {
                                            pBuffer.get(3).x = pBuffer.get(2).x - lengthX;
                                        } else {
                                            pBuffer.get(3).x = pBuffer.get(2).x + lengthX;
                                        }
                                        pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                        strokeType = StrokeType.Parallelogram;
                                    }
                                }
                            } else if ((!isApproxEqualAngle(ag0, 90) && !isApproxEqualAngle(ag1, 90) && !isApproxEqualAngle(ag2, 90) && !isApproxEqualAngle(ag3, 90))
                                    || (!(Math.abs(k0) < 0.05) && !(Math.abs(k2) < 0.05) && !(Math.abs(k1) < 0.05) && !(Math.abs(k3) < 0.05))) {
                                /**
                                 * 是平行四边形
                                 */
                                if (!(Math.abs(k0) < 0.1) && !(Math.abs(k2) < 0.1)) {
                                    // Sides are equal in pairs but not all alike. Without a right
                                    // angle, or with no side within 0.05 of horizontal, the shape
                                    // is levelled as a parallelogram as above. It stays Polygon
                                    // when neither pair of opposite edges is near horizontal.
                                    if (!(Math.abs(k1) < 0.1) && !(Math.abs(k3) < 0.1)) {
                                        strokeType = StrokeType.Polygon;
                                    } else {
                                        pBuffer.get(3).y = pBuffer.get(0).y;
                                        int lengthX = Math.abs(pBuffer.get(0).x - pBuffer.get(3).x);
                                        pBuffer.get(1).y = pBuffer.get(2).y;
                                        if (pBuffer.get(2).x > pBuffer.get(1).x) {
                                            pBuffer.get(1).x = pBuffer.get(2).x - lengthX;
                                        } else {
                                            pBuffer.get(1).x = pBuffer.get(2).x + lengthX;
                                        }
                                        pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                        strokeType = StrokeType.Parallelogram;
                                    }
                                } else {
                                    pBuffer.get(1).y = pBuffer.get(0).y;
                                    int lengthX = Math.abs(pBuffer.get(0).x - pBuffer.get(1).x);
                                    pBuffer.get(3).y = pBuffer.get(2).y;
                                    if (pBuffer.get(2).x > pBuffer.get(3).x) {
                                        pBuffer.get(3).x = pBuffer.get(2).x - lengthX;
                                    } else {
                                        pBuffer.get(3).x = pBuffer.get(2).x + lengthX;
                                    }
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                }
                            } else {
                                /**
                                 * 是矩形，去除歪斜，取外接矩形的4个角点
                                 */
                                int xMin = pBuffer.get(0).x;
                                // Otherwise it is a rectangle: the bounding box of the points
                                // replaces them and removes any tilt, in the order (xMin,yMin),
                                // (xMin,yMax), (xMax,yMax), (xMax,yMin).
                                int yMin = pBuffer.get(0).y;
                                int xMax = pBuffer.get(0).x;
                                int yMax = pBuffer.get(0).y;
                                // The scan includes the closing duplicate, which has the same
                                // coordinates as P0 and so cannot widen the box.
                                for (int j = 1; j < pBuffer.size(); j++) {
                                    if (pBuffer.get(j).x < xMin) {
                                        xMin = pBuffer.get(j).x;
                                    }
                                    if (pBuffer.get(j).x > xMax) {
                                        xMax = pBuffer.get(j).x;
                                    }
                                    if (pBuffer.get(j).y < yMin) {
                                        yMin = pBuffer.get(j).y;
                                    }
                                    if (pBuffer.get(j).y > yMax) {
                                        yMax = pBuffer.get(j).y;
                                    }
                                }
                                pBuffer.get(0).x = xMin;
                                pBuffer.get(0).y = yMin;
                                pBuffer.get(1).x = xMin;
                                pBuffer.get(1).y = yMax;
                                pBuffer.get(2).x = xMax;
                                pBuffer.get(2).y = yMax;
                                pBuffer.get(3).x = xMax;
                                pBuffer.get(3).y = yMin;
                                pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.Rectangle;
                            }
                        } else if (Math.abs(k0 - k2) < 0.1 && Math.abs(k1 - k3) < 0.1) {
                            /**
                             * 对边平行，是平行四边形
                             */
                            if (!(Math.abs(k0) < 0.1) && !(Math.abs(k2) < 0.1)) {
                                // The sides differ in length, but both pairs of opposite slopes
                                // are within 0.1. The shape is levelled as a parallelogram when
                                // one pair is near horizontal, otherwise it is Polygon. Two
                                // vertical edges both have slope 1e8, so they count as parallel.
                                if (!(Math.abs(k1) < 0.1) && !(Math.abs(k3) < 0.1)) {
                                    strokeType = StrokeType.Polygon;
                                } else {
                                    pBuffer.get(3).y = pBuffer.get(0).y;
                                    int lengthX = Math.abs(pBuffer.get(0).x - pBuffer.get(3).x);
                                    pBuffer.get(1).y = pBuffer.get(2).y;
                                    if (pBuffer.get(2).x > pBuffer.get(1).x) {
                                        pBuffer.get(1).x = pBuffer.get(2).x - lengthX;
                                    } else {
                                        pBuffer.get(1).x = pBuffer.get(2).x + lengthX;
                                    }
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                }
                            } else {
                                pBuffer.get(1).y = pBuffer.get(0).y;
                                int lengthX = Math.abs(pBuffer.get(0).x - pBuffer.get(1).x);
                                pBuffer.get(3).y = pBuffer.get(2).y;
                                if (pBuffer.get(2).x > pBuffer.get(3).x) {
                                    pBuffer.get(3).x = pBuffer.get(2).x - lengthX;
                                } else {
                                    pBuffer.get(3).x = pBuffer.get(2).x + lengthX;
                                }
                                pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.Parallelogram;
                            }
                        } else if (Math.abs(k0 - k2) < 0.15 && (Math.abs(k0) < 0.1 || Math.abs(k2) < 0.1)) {
                            /*边0-1与边2-3为水平的底边*/
                            if (isApproxEqual(d1, d3, 0.1f)) {
                                // Edges 0-1 and 2-3 are roughly parallel and one of them is near
                                // horizontal, so they are the bases. Legs within 10% make an
                                // isosceles shape: a parallelogram if the bases are also within
                                // 15%, otherwise an isosceles trapezoid.
                                if (isApproxEqual(d0, d2, 0.15f)) {
                                    /*第二个点坐标修改*/
                                    pBuffer.get(1).y = pBuffer.get(0).y;
                                    int lengthX1 = Math.abs(pBuffer.get(0).x - pBuffer.get(1).x);
                                    /*第4个点坐标修改*/
                                    pBuffer.get(3).y = pBuffer.get(2).y;
                                    if (pBuffer.get(2).x > pBuffer.get(3).x) {
                                        pBuffer.get(3).x = pBuffer.get(2).x - lengthX1;
                                    } else {
                                        pBuffer.get(3).x = pBuffer.get(2).x + lengthX1;
                                    }
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                } else {
                                    /*等腰梯形*/
                                    int midY1 = (pBuffer.get(1).y + pBuffer.get(0).y) / 2;
                                    int midY2 = (pBuffer.get(3).y + pBuffer.get(2).y) / 2;
                                    // xDelta is half the difference of the base lengths, the inset
                                    // of each end of the shorter base. Example: P0 x 0 and P1 x
                                    // 200 over a base of 100 give xDelta 50, then P0 0, P1 200, P2
                                    // 150 and P3 50.
                                    int xDelta = (int) (Math.abs(distance(pBuffer.get(0), pBuffer.get(1)) - distance(pBuffer.get(2), pBuffer.get(3))) / 2.0f);
                                    int minX, maxX;
                                    int x1, x2, x3, x4;
                                    if (distance(pBuffer.get(0), pBuffer.get(1)) > distance(pBuffer.get(2), pBuffer.get(3))) {
                                        if (pBuffer.get(0).x < pBuffer.get(1).x) {
                                            minX = pBuffer.get(0).x;
                                        } else {
                                            minX = pBuffer.get(1).x;
                                        }
                                        if (pBuffer.get(0).x > pBuffer.get(1).x) {
                                            maxX = pBuffer.get(0).x;
                                        } else {
                                            maxX = pBuffer.get(1).x;
                                        }
                                        x1 = minX;
                                        x2 = xDelta + minX;
                                        x3 = maxX - xDelta;
                                        x4 = maxX;
                                    } else {
                                        if (pBuffer.get(0).x < pBuffer.get(1).x) {
                                            minX = pBuffer.get(0).x;
                                        } else {
                                            minX = pBuffer.get(1).x;
                                        }
                                        if (pBuffer.get(0).x > pBuffer.get(1).x) {
                                            maxX = pBuffer.get(0).x;
                                        } else {
                                            maxX = pBuffer.get(1).x;
                                        }
                                        x1 = minX;
                                        // When edge 2-3 is longer, its ends extend xDelta beyond
                                        // edge 0-1's x span on both sides.
                                        x2 = minX - xDelta;
                                        x3 = maxX + xDelta;
                                        x4 = maxX;
                                    }
                                    // Whatever the drawing direction, P0 takes the smaller x and
                                    // P1 the larger, with P2 on P1's side and P3 on P0's side.
                                    pBuffer.get(0).x = x1;
                                    pBuffer.get(0).y = midY1;
                                    pBuffer.get(1).x = x4;
                                    pBuffer.get(1).y = midY1;
                                    pBuffer.get(2).x = x3;
                                    pBuffer.get(2).y = midY2;
                                    pBuffer.get(3).x = x2;
                                    pBuffer.get(3).y = midY2;
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else if (!isApproxEqualAngle(ag0, 90) && !isApproxEqualAngle(ag3, 90)) {
                                // The legs differ. With no corner near 90 degrees, both bases are
                                // only levelled at their mean y and every x is kept.
                                if (!isApproxEqualAngle(ag1, 90) && !isApproxEqualAngle(ag2, 90)) {
                                    /*第0个点与第1个点修改*/
                                    int midY1 = (pBuffer.get(1).y + pBuffer.get(0).y) / 2;
                                    pBuffer.get(1).y = midY1;
                                    pBuffer.get(0).y = midY1;
                                    /*第2个点与第3个点修改*/
                                    int midY2 = (pBuffer.get(3).y + pBuffer.get(2).y) / 2;
                                    pBuffer.get(3).y = midY2;
                                    pBuffer.get(2).y = midY2;
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                } else {
                                    /*直角梯形，直角在点1或点2*/
                                    int midY1 = (pBuffer.get(1).y + pBuffer.get(0).y) / 2;
                                    // A right angle at P1 or P2: after levelling, P2 takes P1's x
                                    // so leg 1-2 is vertical.
                                    pBuffer.get(1).y = midY1;
                                    pBuffer.get(0).y = midY1;
                                    int midY2 = (pBuffer.get(3).y + pBuffer.get(2).y) / 2;
                                    pBuffer.get(3).y = midY2;
                                    pBuffer.get(2).y = midY2;
                                    pBuffer.get(2).x = pBuffer.get(1).x;
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else {
                                /*直角梯形，直角在点0或点3*/
                                int midY1 = (pBuffer.get(1).y + pBuffer.get(0).y) / 2;
                                // A right angle at P0 or P3: leg 3-0 is made vertical by giving P3
                                // the x of P0.
                                pBuffer.get(1).y = midY1;
                                pBuffer.get(0).y = midY1;
                                int midY2 = (pBuffer.get(3).y + pBuffer.get(2).y) / 2;
                                pBuffer.get(3).y = midY2;
                                pBuffer.get(2).y = midY2;
                                pBuffer.get(3).x = pBuffer.get(0).x;
                                pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.Trapezoid;
                            }
                        } else if (Math.abs(k1 - k3) < 0.15 && (Math.abs(k1) < 0.1 || Math.abs(k3) < 0.1)) {
                            /*边1-2与边3-0为水平的底边*/
                            if (isApproxEqual(d0, d2, 0.1f)) {
                                // Mirror case with edges 1-2 and 3-0 as the bases and 0-1 and 2-3
                                // as the legs. The parallelogram test here allows 25% between the
                                // bases rather than 15%.
                                if (isApproxEqual(d1, d3, 0.25f)) {
                                    /*第三个点与第0个点坐标修改*/
                                    pBuffer.get(3).y = pBuffer.get(0).y;
                                    int lengthX1 = Math.abs(pBuffer.get(0).x - pBuffer.get(3).x);
                                    /*第1个点坐标修改*/
                                    pBuffer.get(1).y = pBuffer.get(2).y;
                                    if (pBuffer.get(2).x > pBuffer.get(1).x) {
                                        pBuffer.get(1).x = pBuffer.get(2).x - lengthX1;
                                    } else {
                                        pBuffer.get(1).x = pBuffer.get(2).x + lengthX1;
                                    }
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Parallelogram;
                                } else {
                                    /*等腰梯形*/
                                    int midY1 = (pBuffer.get(3).y + pBuffer.get(0).y) / 2;
                                    int midY2 = (pBuffer.get(2).y + pBuffer.get(1).y) / 2;
                                    // Both bases are centred on the x span of edge 3-0. Example:
                                    // P0 x 0 and P3 x 200 over a base of 100 give P0 0, P1 50, P2
                                    // 150 and P3 200.
                                    int xDelta = (int) (Math.abs(distance(pBuffer.get(0), pBuffer.get(3)) - distance(pBuffer.get(1), pBuffer.get(2))) / 2.0f);
                                    int minX, maxX;
                                    int x1, x2, x3, x4;
                                    if (distance(pBuffer.get(0), pBuffer.get(3)) > distance(pBuffer.get(1), pBuffer.get(2))) {
                                        if (pBuffer.get(0).x < pBuffer.get(3).x) {
                                            minX = pBuffer.get(0).x;
                                        } else {
                                            minX = pBuffer.get(3).x;
                                        }
                                        if (pBuffer.get(0).x > pBuffer.get(3).x) {
                                            maxX = pBuffer.get(0).x;
                                        } else {
                                            maxX = pBuffer.get(3).x;
                                        }
                                        x1 = minX + xDelta;
                                        x2 = maxX - xDelta;
                                        x3 = minX;
                                        x4 = maxX;
                                    } else {
                                        if (pBuffer.get(0).x < pBuffer.get(3).x) {
                                            minX = pBuffer.get(0).x;
                                        } else {
                                            minX = pBuffer.get(3).x;
                                        }
                                        if (pBuffer.get(0).x > pBuffer.get(3).x) {
                                            maxX = pBuffer.get(0).x;
                                        } else {
                                            maxX = pBuffer.get(3).x;
                                        }
                                        // When edge 1-2 is longer, P1 and P2 extend xDelta beyond
                                        // edge 3-0's x span.
                                        x1 = minX - xDelta;
                                        x2 = xDelta + maxX;
                                        x3 = minX;
                                        x4 = maxX;
                                    }
                                    /*点0坐标修改*/
                                    pBuffer.get(0).x = x3;
                                    pBuffer.get(0).y = midY1;
                                    /*点1坐标修改*/
                                    pBuffer.get(1).x = x1;
                                    pBuffer.get(1).y = midY2;
                                    /*点2坐标修改*/
                                    pBuffer.get(2).x = x2;
                                    pBuffer.get(2).y = midY2;
                                    /*点3坐标修改*/
                                    pBuffer.get(3).x = x4;
                                    pBuffer.get(3).y = midY1;
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else if (!isApproxEqualAngle(ag0, 90) && !isApproxEqualAngle(ag1, 90)) {
                                // The legs differ and no corner is near 90 degrees, so both bases
                                // are only levelled at their mean y.
                                if (!isApproxEqualAngle(ag3, 90) && !isApproxEqualAngle(ag2, 90)) {
                                    /*第0个点与第3个点修改*/
                                    int midY1 = (pBuffer.get(3).y + pBuffer.get(0).y) / 2;
                                    pBuffer.get(3).y = midY1;
                                    pBuffer.get(0).y = midY1;
                                    /*第1个点与第2个点修改*/
                                    int midY2 = (pBuffer.get(2).y + pBuffer.get(1).y) / 2;
                                    pBuffer.get(2).y = midY2;
                                    pBuffer.get(1).y = midY2;
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                } else {
                                    /*直角梯形，直角在点2或点3*/
                                    int midY1 = (pBuffer.get(3).y + pBuffer.get(0).y) / 2;
                                    // A right angle at P2 or P3: P2 takes P3's x so leg 2-3 is
                                    // vertical.
                                    pBuffer.get(3).y = midY1;
                                    pBuffer.get(0).y = midY1;
                                    int midY2 = (pBuffer.get(2).y + pBuffer.get(1).y) / 2;
                                    pBuffer.get(2).y = midY2;
                                    pBuffer.get(1).y = midY2;
                                    pBuffer.get(2).x = pBuffer.get(3).x;
                                    pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                    strokeType = StrokeType.Trapezoid;
                                }
                            } else {
                                /*直角梯形，直角在点0或点1*/
                                int midY1 = (pBuffer.get(3).y + pBuffer.get(0).y) / 2;
                                // A right angle at P0 or P1: P1 takes P0's x so leg 0-1 is
                                // vertical.
                                pBuffer.get(3).y = midY1;
                                pBuffer.get(0).y = midY1;
                                int midY2 = (pBuffer.get(2).y + pBuffer.get(1).y) / 2;
                                pBuffer.get(2).y = midY2;
                                pBuffer.get(1).y = midY2;
                                pBuffer.get(1).x = pBuffer.get(0).x;
                                pBuffer.get(4).set(pBuffer.get(0).x, pBuffer.get(0).y);
                                strokeType = StrokeType.Trapezoid;
                            }
                        } else {
                            // No parallel pair was found, so the shape is Polygon unless the
                            // rectangle fit below succeeds.
                            strokeType = StrokeType.Polygon;
                        }

                        outPoint.clear();
                        // A Polygon result gets one more chance through fitRectangle. Its four
                        // axis-aligned points replace the drawn ones when every corner is within
                        // 25 degrees of 90.
                        if (strokeType == StrokeType.Polygon) {
                            /**
                             * 此时，还要进行矩形判断；
                             */
                            if (fitRectangle(pBuffer, outPoint)) {
                                strokeType = StrokeType.Rectangle;
                            } else {
                                // The drawn corners are output without the closing duplicate, as
                                // in the other branches.
                                outPoint.add(pBuffer.get(0));
                                for (m = 1; m < pBuffer.size(); m++) {
                                    if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                        outPoint.add(pBuffer.get(m));
                                    }
                                }
                            }
                        } else {
                            outPoint.add(pBuffer.get(0));
                            for (m = 1; m < pBuffer.size(); m++) {
                                if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                    outPoint.add(pBuffer.get(m));
                                }
                            }
                        }

                        if (factor > 1) {
                            for (m = 0; m < outPoint.size(); m++) {
                                outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                            }
                        }
                        return strokeType;
                    }
                } else if (pBuffer.size() == 6 && pBuffer.get(0).equals(pBuffer.get(pBuffer.size() - 1))) {
                    /**
                     * 首先要判断各条边是否相交，如相交，则不做后续判断；
                     */
                    int q = 1;
                    // Six points, closed, mean five corners. The same scan for crossings between
                    // non-adjacent edges runs first.
                    boolean hasCrossing = false;
                    while (q < pBuffer.size() && !hasCrossing) {
                        int p = 1;
                        while (p < pBuffer.size()) {
                            if (q == p) {
                                p++;
                                continue;
                            }
                            if (q == 1) {
                                if (p != q + 1) {
                                    if (p != pBuffer.size() - 1) {
                                        if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            hasCrossing = true;
                                            break;
                                        }
                                    }
                                }

                            } else if (q == pBuffer.size() - 1) {
                                if (p != q - 1) {
                                    if ((p != 1)) {
                                        if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            hasCrossing = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if ((p != q - 1) && p != (q + 1)) {
                                    if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                        hasCrossing = true;
                                        break;
                                    }
                                }
                            }
                            p++;
                        }
                        q++;
                    }
                    if (!hasCrossing) {
                        // A simple convex pentagon is returned as Polygon with its points as
                        // drawn. A simple but non-convex one falls through to the closed-outline
                        // handling below.
                        if (isConvex(pBuffer)) {
                            outPoint.clear();
                            outPoint.add(pBuffer.get(0));
                            for (m = 1; m < pBuffer.size(); m++) {
                                if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                    outPoint.add(pBuffer.get(m));
                                }
                            }
                            if (factor > 1) {
                                for (m = 0; m < outPoint.size(); m++) {
                                    outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                    outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                                }
                            }
                            return StrokeType.Polygon;
                        }
                    } else {
                        /**
                         * 所有不相邻的边都两两相交时，认为是五角星
                         */
                        boolean allCross = true;
                        // A crossing was found. For a five-pointed star every pair of non-adjacent
                        // edges must cross, so allCross starts true and the first pair that does
                        // not cross ends the scan.
                        q = 1;
                        while (q < pBuffer.size() && allCross) {
                            int p = 1;
                            while (p < pBuffer.size()) {
                                if (q == p) {
                                    p++;
                                    continue;
                                }
                                if (q == 1) {
                                    if (p != q + 1) {
                                        if (p != pBuffer.size() - 1) {
                                            if (!segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                                allCross = false;
                                                break;
                                            }
                                        }
                                    }

                                } else if (q == pBuffer.size() - 1) {
                                    if (p != q - 1) {
                                        if ((p != 1)) {
                                            if (!segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                                allCross = false;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    if ((p != q - 1) && p != (q + 1)) {
                                        if (!segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            allCross = false;
                                            break;
                                        }
                                    }
                                }
                                p++;
                            }
                            q++;
                        }
                        // Star outline: the five corners are returned as drawn, with type
                        // Pentagram.
                        if (allCross) {
                            outPoint.clear();
                            outPoint.add(pBuffer.get(0));
                            for (m = 1; m < pBuffer.size(); m++) {
                                if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                    outPoint.add(pBuffer.get(m));
                                }
                            }

                            if (factor > 1) {
                                for (m = 0; m < outPoint.size(); m++) {
                                    outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                    outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                                }
                            }
                            return StrokeType.Pentagram;
                        }
                    }
                } else if (pBuffer.size() == 7 && pBuffer.get(0).equals(pBuffer.get(pBuffer.size() - 1))) {
                    /**
                     * 首先要判断各条边是否相交，如相交，则不做后续判断；
                     */
                    int q = 1;
                    // Seven points, closed, mean six corners. Only a simple convex hexagon is
                    // accepted here, as Polygon.
                    boolean hasCrossing = false;
                    while (q < pBuffer.size() && !hasCrossing) {
                        int p = 1;
                        while (p < pBuffer.size()) {
                            if (q == p) {
                                p++;
                                continue;
                            }
                            if (q == 1) {
                                if (p != q + 1) {
                                    if (p != pBuffer.size() - 1) {
                                        if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            hasCrossing = true;
                                            break;
                                        }
                                    }
                                }

                            } else if (q == pBuffer.size() - 1) {
                                if (p != q - 1) {
                                    if ((p != 1)) {
                                        if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                            hasCrossing = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if ((p != q - 1) && p != (q + 1)) {
                                    if (segmentsIntersect(pBuffer.get(q - 1), pBuffer.get(q), pBuffer.get(p - 1), pBuffer.get(p))) {
                                        hasCrossing = true;
                                        break;
                                    }
                                }
                            }
                            p++;
                        }
                        q++;
                    }
                    if (!hasCrossing && isConvex(pBuffer)) {
                        outPoint.clear();
                        outPoint.add(pBuffer.get(0));
                        for (m = 1; m < pBuffer.size(); m++) {
                            if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                outPoint.add(pBuffer.get(m));
                            }
                        }
                        if (factor > 1) {
                            for (m = 0; m < outPoint.size(); m++) {
                                outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                            }
                        }
                        return StrokeType.Polygon;
                    }
                }

                // Closed outlines not handled above: non-convex ones try fitRectangle, which
                // accepts only four points or five with a closing duplicate, and are otherwise
                // returned as Polygon. Convex ones go on to the ellipse test.
                if (pBuffer.get(0).equals(pBuffer.get(pBuffer.size() - 1))) {
                    if (!isConvex(pBuffer)) {
                        //不是凸多边形的情况，进行矩形识别
                        outPoint.clear();
                        if (fitRectangle(pBuffer, outPoint)) {
                            if (factor > 1) {
                                for (m = 0; m < outPoint.size(); m++) {
                                    outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                    outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                                }
                            }
                            return StrokeType.Rectangle;
                        } else {
                            outPoint.add(pBuffer.get(0));
                            for (m = 1; m < pBuffer.size(); m++) {
                                if (!(m == pBuffer.size() - 1 && pBuffer.get(m).equals(pBuffer.get(0)))) {
                                    outPoint.add(pBuffer.get(m));
                                }
                            }
                            if (factor > 1) {
                                for (m = 0; m < outPoint.size(); m++) {
                                    outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                    outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                                }
                            }
                            return StrokeType.Polygon;
                        }
                    }
                } else {
                    /*不闭合且关键点较少时按折线输出。*/
                    if (pBuffer.size() < 20) {
                        // An open outline with fewer than 20 kept points is returned as a
                        // BrokenLine through all of them.
                        outPoint.clear();
                        outPoint.add(pBuffer.get(0));
                        for (m = 1; m < pBuffer.size(); m++) {
                            outPoint.add(pBuffer.get(m));
                        }
                        if (factor > 1) {
                            for (m = 0; m < outPoint.size(); m++) {
                                outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                                outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                            }
                        }
                        return StrokeType.BrokenLine;
                    }
                }
            }

            /**
             * 尝试识别椭圆或圆
             */
            List<Point> ptBufferF = new ArrayList<>();
            // ptBufferF holds references to every input point in its scaled coordinates, not only
            // the key points, so the ellipse fit sees the whole stroke.
            ptBufferF.clear();
            for (int j = 0; j < inPoint.size(); j++) {
                ptBufferF.add(inPoint.get(j));
            }
            // nEvilPoint was counted on the key points before merging. More than two sharp corners
            // skip the ellipse test and lead straight to UnKnown.
            if (nEvilPoint <= 2) {
                outPoint.clear();
                // detectEllipseOrCircle returns 1 for an ellipse and 2 for a circle, filling
                // outPoint with four new corner points of a bounding box. A return of 0 leaves
                // outPoint empty and leads to the fallback below.
                int mm = detectEllipseOrCircle(ptBufferF, outPoint, false);
                if (mm == 1) {
                    if (factor > 1) {
                        for (m = 0; m < outPoint.size(); m++) {
                            outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                            outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                        }
                    }
                    return StrokeType.Ellipse;
                }
                if (mm == 2) {
                    if (factor > 1) {
                        for (m = 0; m < outPoint.size(); m++) {
                            outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                            outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                        }
                    }
                    return StrokeType.Circle;
                }
            }
            // Fallback: every input point is scaled back and returned as UnKnown, which also
            // brings the caller's inPoint coordinates back to about their original values.
            outPoint.clear();
            for (int j = 0; j < inPoint.size(); j++) {
                outPoint.add(inPoint.get(j));
            }
            if (factor > 1) {
                for (m = 0; m < outPoint.size(); m++) {
                    outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                    outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
                }
            }
            return StrokeType.UnKnown;
        }

        /**
         * 整条笔迹接近直线
         */
        if (factor > 1) {
            // Reached only when tryCollapseToLine succeeded. outPoint holds the first and last
            // input points, which are scaled back here.
            for (int m = 0; m < outPoint.size(); m++) {
                outPoint.get(m).x = (int) (outPoint.get(m).x * factor);
                outPoint.get(m).y = (int) (outPoint.get(m).y * factor);
            }
        }
        return StrokeType.Line;
    }

    /**
     * 椭圆或者圆型识别
     *
     * @param pt
     * @param result
     */
    //0表示不是椭圆，1表示椭圆，2表示圆
    static int detectEllipseOrCircle(List<Point> pt, List<Point> result, boolean bClose) {
        // Fits a conic a*x^2 + b*x*y + c*y^2 + d*x + e*y + 1e8 = 0 to sampled points. It rejects
        // the fit unless it is a real ellipse that matches well, then requires the stroke to be
        // nearly closed. On success, result gets the four corners of the stroke's bounding box,
        // made square for a circle. iskeep becomes 0 as soon as a test fails.
        int iskeep = 1;
        int type = 0;
        int size = pt.size();
        List<Integer> sampleIndices = new ArrayList<>();
        sampleIndices.clear();
        // Fewer than five points cannot determine the five conic coefficients.
        if (size < 5) {
            type = 0;
            return type;
        }
        // od is the wanted number of samples: 5 for 5 or 6 points, size - 2 up to 25 points, 20 up
        // to 39 points, and half the points from 40 on.
        int od = 5;
        if (size < 7) {
            od = 5;
        } else {
            if (size < 26) {
                od = size - 2;
            } else {
                if (size < 40) {
                    od = 20;
                } else {
                    od = size / 2;
                }
            }
        }
        int lp, step, extra;
        // step spreads the forward samples over the stroke, and a backward pass from the end tops
        // them up to od. Example: 30 points give od 20 and step 2, forward samples 0, 2, ..., 28,
        // and backward samples 29, 27, 25, 23, 21.
        step = size / od + 1;
        for (lp = 0; lp < size; lp += step) {//每隔step个点取一个采样点
            sampleIndices.add(lp);

        }
        extra = size - 1;
        // If the forward pass already took the last point, the backward pass starts one point
        // earlier. Example: 40 points with step 3 end on 39, so backfilling starts at 38.
        if (lp - step == extra) {
            extra = size - 2;
        }//最后一个点已被取到时，从倒数第二个点开始
        lp = extra;
        while (lp > 0 && sampleIndices.size() < od) {//从末尾逆向补足采样点
            sampleIndices.add(lp);
            lp -= step;
        }

        // Raw sums of x^p * y^q over the sampled points, in the scaled coordinates and not
        // centred.
        double m10 = computeMoment(pt, sampleIndices, 1, 0);
        double m01 = computeMoment(pt, sampleIndices, 0, 1);
        double m11 = computeMoment(pt, sampleIndices, 1, 1);
        double m20 = computeMoment(pt, sampleIndices, 2, 0);
        double m02 = computeMoment(pt, sampleIndices, 0, 2);
        double m12 = computeMoment(pt, sampleIndices, 1, 2);
        double m21 = computeMoment(pt, sampleIndices, 2, 1);
        double m30 = computeMoment(pt, sampleIndices, 3, 0);
        double m03 = computeMoment(pt, sampleIndices, 0, 3);
        double m13 = computeMoment(pt, sampleIndices, 1, 3);
        double m31 = computeMoment(pt, sampleIndices, 3, 1);
        double m22 = computeMoment(pt, sampleIndices, 2, 2);
        double m40 = computeMoment(pt, sampleIndices, 4, 0);
        double m04 = computeMoment(pt, sampleIndices, 0, 4);

        // Normal equations of the least-squares fit a*x^2 + b*x*y + c*y^2 + d*x + e*y = 1000. Each
        // row is the fit expression multiplied by one of x^2, x*y, y^2, x, y and summed. The
        // vector b holds the matching sums times 1000.
        double[][] M = new double[][]{
                {m40, m31, m22, m30, m21},
                {m31, m22, m13, m21, m12},
                {m22, m13, m04, m12, m03},
                {m30, m21, m12, m20, m11},
                {m21, m12, m03, m11, m02}
        };

        double[] b = new double[]{
                m20 * 1000, m11 * 1000, m02 * 1000, m10 * 1000, m01 * 1000
        };
        List<Double> rf = new ArrayList<>();
        // gaussianElimination overwrites M and b, and backSubstitute then gives a, b, c, d, e in
        // that order. Nothing checks for a zero pivot, so a degenerate sample set yields infinite
        // or NaN coefficients.
        gaussianElimination(M, b);
        backSubstitute(M, b, rf);//回代，二次曲线系数a，b，c，d，e按顺序放入rf

        double a, b2, c, d, e, mi;
        a = rf.get(0);
        b2 = rf.get(1);
        c = rf.get(2);
        d = rf.get(3);
        e = rf.get(4);
        double t2, t1;

        lp = 0;
        t1 = t2 = 0;
        // Multiplying by -100000 turns the fit into a*x^2 + ... + e*y + 1e8 = 0, matching the
        // 1.0e8 constant used in the tests below.
        a = a * (-100000);
        b2 = b2 * (-100000);
        c = c * (-100000);
        d = d * (-100000);
        e = e * (-100000);
        // a*c - (b/2)^2 below zero means a hyperbola-type conic. Zero or above goes on to the next
        // test.
        if (a * c - b2 / 2 * b2 / 2 < 0) {//判别式小于0时不是椭圆
            iskeep = 0;
        } else {
            // t1 is the determinant of the conic's symmetric 3x3 matrix with F = 1e8, multiplied
            // by a + c. A positive product means the ellipse has no real points, so the fit is
            // rejected below.
            t1 = (a * c * 1.0e8 - a * e / 2 * e / 2 - (b2 / 2 * b2 / 2 * 1.0e8 - b2 / 2 * e / 2 * d / 2) + (d / 2 * b2 / 2 * e / 2 - d / 2 * c * d / 2)) * (a + c);
        }
        if (t1 > 0) {
            iskeep = 0;
        }
        if (iskeep != 0) {
            /*
             * 计算，平均值
             */
            double average = 0, lenmax;
            mi = 0;
            // The residual of the fitted equation is taken at every input point, not only at the
            // samples. average becomes the mean residual.
            while (lp < size) {
                double tf = a * pt.get(lp).x * pt.get(lp).x + b2 * pt.get(lp).x * pt.get(lp).y + c * pt.get(lp).y * pt.get(lp).y + d * pt.get(lp).x + e * pt.get(lp).y + 1.0e8;
                average = average + tf;
                lp++;
            }
            average = average / size;
            lp = 0;
            // t1 and t2 are the same centred residual, so mi sums its squares, and average below
            // becomes the residual variance.
            while (lp < size) {
                t1 = a * pt.get(lp).x * pt.get(lp).x + b2 * pt.get(lp).x * pt.get(lp).y + c * pt.get(lp).y * pt.get(lp).y + d * pt.get(lp).x + e * pt.get(lp).y + 1.0e8 - average;

                t2 = a * pt.get(lp).x * pt.get(lp).x + b2 * pt.get(lp).x * pt.get(lp).y + c * pt.get(lp).y * pt.get(lp).y + d * pt.get(lp).x + e * pt.get(lp).y + 1.0e8 - average;
                mi = mi + t1 * t2;
                lp++;
            }
            average = mi / size;
            // The variance divided by a*b measures the fit. A magnitude above 1.8e8 rejects the
            // curve.
            lenmax = average / (a * b2);
            if (Math.abs(lenmax) > 1.8e8) {
                iskeep = 0;
            } else {
                double pathLength = 0;
                int left = pt.get(0).x;
                int top = pt.get(0).y;
                int right = pt.get(0).x;
                int bottom = pt.get(0).y;
                int type2 = 1;
                // Path length and bounding box over all points, used for the closure test and the
                // circle test.
                for (int i = 1; i < size; i++) {
                    pathLength = pathLength + distance(pt.get(i), pt.get(i - 1));
                    left = left > pt.get(i).x ? pt.get(i).x : left;
                    top = top > pt.get(i).y ? pt.get(i).y : top;
                    right = right < pt.get(i).x ? pt.get(i).x : right;
                    bottom = bottom < pt.get(i).y ? pt.get(i).y : bottom;
                }
                double len1 = distance(pt.get(0), pt.get(size - 1));
                // A gap between the ends of more than a third of the path length means the stroke
                // is not closed; for example, a gap of 150 on a 400 unit path.
                if (len1 > pathLength / 3) {
                    type2 = 0;
                }
                if (type2 == 1) {
                    result.clear();

                    // tLen1 and tLen2 are the box width and height. A zero side makes minlen 0, so
                    // the ratio is infinite or NaN, the circle test fails, and the result is an
                    // ellipse.
                    int tLen1 = (right - left);
                    int tLen2 = (bottom - top);
                    float bl = Math.abs((float) tLen1 - (float) tLen2);
                    float minlen = tLen1 < tLen2 ? (float) tLen1 : (float) tLen2;
                    // Width and height within 10% of the smaller one make a circle, and the box
                    // becomes a square of side (w + h) / 2 around the centre. Example: 100 by 95
                    // gives 5 / 95 = 0.053 and a radius of 48.75.
                    if ((bl / minlen) < 0.1) {
                        // The centre coordinates use integer division before the conversion to
                        // float.
                        float x = (right + left) / 2;
                        float y = (bottom + top) / 2;
                        float radius = (tLen1 + tLen2) / 4.0f;
                        result.add(new Point((int) (x - radius), (int) (y - radius)));
                        result.add(new Point((int) (x - radius), (int) (y - radius + 2 * radius)));
                        result.add(new Point((int) (x - radius + 2 * radius), (int) (y - radius + 2 * radius)));
                        result.add(new Point((int) (x - radius + 2 * radius), (int) (y - radius)));
                        return 2;
                    } else {
                        // Ellipse: the corners of the bounding box in the order top-left,
                        // bottom-left, bottom-right, top-right in screen coordinates.
                        result.add(new Point(left, top));
                        result.add(new Point(left, top + tLen2));
                        result.add(new Point(left + tLen1, top + tLen2));
                        result.add(new Point(left + tLen1, top));
                        return 1;
                    }
                } else {
                    type = 0;
                }
            }
        } else {
            type = 0;
        }
        return type;
    }

    // 计算采样点的 p+q 阶原点矩
    static double computeMoment(List<Point> pt, List<Integer> sampleIndices, int p, int q) {

        // Sums x^p * y^q over the sampled indices by repeated multiplication. p = q = 0 gives 0,
        // not the sample count.
        double m = 0;
        if (p > 0 || q > 0) {
            for (int i = 0; i < sampleIndices.size(); i++) {
                double dx = 1, dy = 1;
                if (p > 0) {
                    for (int ti = 0; ti < p; ti++) {
                        dx *= pt.get(sampleIndices.get(i)).x;
                    }
                }
                if (q > 0) {
                    for (int ti = 0; ti < q; ti++) {

                        dy *= pt.get(sampleIndices.get(i)).y;
                    }
                }
                m += dx * dy;
            }
        } else {
            m = 0;
        }

        return m;
    }

    // 首尾距离与折线总长之比超过0.97时视为直线
    static boolean tryCollapseToLine(List<Point> pt, List<Integer> lv, int nB, int ne, List<Point> xy) {

        // Sums the key-point path from lv[0] to lv[ne] and compares it with the chord. On success,
        // xy receives the two end points, which are the input Point objects. Example: path 100 and
        // chord 98 give 0.98, a line. When every key point coincides, both lengths are 0, the
        // ratio is NaN and the test fails.
        float pathLength = 0;
        for (int i = 1; i <= ne; i++) {
            pathLength = pathLength + distance(pt.get(lv.get(i - 1)), pt.get(lv.get(i)));
        }
        float chordLength = distance(pt.get(lv.get(0)), pt.get(lv.get(ne)));
        if ((chordLength) / pathLength > 0.97) {
            xy.clear();
            xy.add(pt.get(lv.get(0)));
            xy.add(pt.get(lv.get(ne)));
            return true;
        }
        return false;
    }


    /**
     * 简化折线，基于道格拉斯算法实现
     *
     * @param start     开始点索引
     * @param end       结束点索引
     * @param pt        所有点容器
     * @param keptIndices     保存简化后保留点的位置索引
     * @param thresholdOffset 阈值附加因子
     * @param thresholdScale  阈值倍数
     */
    static void simplifyPolyline(int start, int end, List<Point> pt, List<Integer> keptIndices, float thresholdOffset, float thresholdScale) {
        // Splits at the point farthest from the chord between start and end, if it lies beyond the
        // threshold, and recurses. The left part is finished before the split index is added, then
        // the loop continues on the right part, so indices reach keptIndices in ascending order.
        // start and end themselves are never added.
        int i, tt;
        float a, b, c, d, len, scale = 1;
        float threshold = 1;
        float n;
        float t0, t1;
        while (end - start >= 2) {
            //线段长度
            len = 0.0f;
            // len is the path length between start and end, and n is the chord. n / len near 1
            // means a nearly straight piece, which raises the threshold.
            for (i = start; i < end; i++) {
                len += distance(pt.get(i), pt.get(i + 1));
            }
            n = distance(pt.get(start), pt.get(end));
            // n / len lies between 0 and 1, so threshold lies between thresholdOffset *
            // thresholdScale and (1 + thresholdOffset) * thresholdScale.
            threshold = (n / len + thresholdOffset) * thresholdScale;
            //首尾两点所在直线 a*x + b*y + c = 0
            a = pt.get(start).y - pt.get(end).y;
            b = pt.get(end).x - pt.get(start).x;
            c = pt.get(start).x * pt.get(end).y - pt.get(end).x * pt.get(start).y;
            scale = 1;
            // t0 and t1 are the signed line values of neighbouring points, so a negative product
            // means that segment crosses the chord line. Example: threshold 5 and a crossing
            // segment of length 8 make the threshold 2.5.
            for (int j = start; j < end; j++) {
                t0 = a * pt.get(j).x + b * pt.get(j).y + c;
                t1 = a * pt.get(j + 1).x + b * pt.get(j + 1).y + c;
                //存在跨越首尾连线的长线段时，阈值减半
                if (distance(pt.get(j), pt.get(j + 1)) > threshold && t0 * t1 < 0) {
                    scale = 0.5f;
                    break;
                }
            }
            threshold *= scale;
            tt = -1;
            d = 0;
            // tt becomes the interior point farthest from the chord among those beyond the
            // threshold. If none qualifies, tt stays -1 and this piece is finished.
            for (i = start + 1; i < end; i++) {
                // Distance to the infinite line through start and end, or to the start point when
                // the two coincide, as in a closed stroke.
                len = pointToLineDistance(pt.get(i), pt.get(start), pt.get(end));
                if (len > threshold && len > d) {//如果大于阀值并且大于上次最大的值
                    d = len;
                    tt = i;
                }
            }
            if (tt <= start || tt >= end) {
                return;
            }
            simplifyPolyline(start, tt, pt, keptIndices, thresholdOffset, thresholdScale);
            keptIndices.add(tt);
            start = tt;
        }
    }

    /*
     * 求直线 ab 与直线 cd 的交点，平行或近似平行时返回 false
     */
    static boolean intersectLines(Point p, Point a, Point b, Point c, Point d) {
        boolean nResult = false;
        // temp is the cross product of the two direction vectors, and temp1 a cross product
        // relating a to line cd. r = temp1 / temp is the position along ab where the lines meet.
        // Example: a 0,0, b 10,0, c 5,-5, d 5,5 give temp 100, temp1 50, r 0.5 and p 5,0.
        float temp = (d.y - c.y) * (b.x - a.x) - (d.x - c.x) * (b.y - a.y);
        float temp1 = (d.x - c.x) * (a.y - c.y) - (d.y - c.y) * (a.x - c.x);
        // A cross product of magnitude 1 or less counts as parallel: p is set to 0,0 and false is
        // returned.
        if (Math.abs(temp) <= 1) {
            p.x = 0;
            p.y = 0;
        } else {
            float r = temp1 / temp;
            // The point is truncated to int and may lie outside both segments, since the lines,
            // not the segments, are intersected.
            p.x = (int) (a.x + (b.x - a.x) * r);
            p.y = (int) (a.y + (b.y - a.y) * r);
            nResult = true;
        }

        return nResult;
    }

    /* 判断线段 pt1-pt2 与线段 pt3-pt4 是否相交 */
    static boolean segmentsIntersect(Point pt1, Point pt2, Point pt3, Point pt4) {
        // For parallel lines p stays 0,0 and is tested like any other point. A crossing counts
        // only if all four products are negative, that is, strictly inside the x and y ranges of
        // both segments.
        Point p = new Point();
        intersectLines(p, pt1, pt2, pt3, pt4);
        if (((p.x - pt1.x) * (p.x - pt2.x) < 0) && ((p.y - pt1.y) * (p.y - pt2.y) < 0) && ((p.x - pt3.x) * (p.x - pt4.x) < 0)
                && ((p.y - pt3.y) * (p.y - pt4.y) < 0)) {
            return true;
        }
        return false;
    }

    /**
     * 多边形是否为凸多边形的判断
     *
     * @return
     */
    static boolean isConvex(List<Point> pt) {
        // Tests the line of each edge: no two vertices may lie on opposite sides of it. A closing
        // duplicate is dropped first. An edge whose line contains every vertex also returns false.
        // Example: the square 0,0 10,0 10,10 0,10 gives one sign for every edge, so the result is
        // true.
        int size = pt.size();
        if (pt.get(0).equals(pt.get(pt.size() - 1))) {
            size = pt.size() - 1;//首尾重合时不计最后一个点
        }
        for (int i = 0; i < size; i++) {
            int n = 0, nNeg = 0, nPos = 0;
            int a, b, c, k, started;
            // The last edge wraps from the last distinct vertex back to vertex 0.
            if ((size - 1) == i) {//取出第i条边的两个端点
                started = size - 1;
                k = 0;
            } else {
                started = i;
                k = i + 1;
            }
            //a、b、c是边所在直线 a*x + b*y + c = 0 的系数
            a = pt.get(started).y - pt.get(k).y;
            b = pt.get(k).x - pt.get(started).x;
            c = pt.get(started).x * pt.get(k).y - pt.get(k).x * pt.get(started).y;
            for (int j = 0; j < size; j++) {
                // The edge's own end points give 0 and count for neither side.
                n = a * pt.get(j).x + b * pt.get(j).y + c;
                if (n > 0) {
                    nPos++;
                } else if (n < 0) {
                    nNeg++;
                }
            }
            if ((nNeg > 0) && (nPos > 0)) {
                return false;
            }
            if ((nPos == 0) && (nNeg == 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 点 pt 到线段 pt1-pt2 的距离超过 bias，或其垂足不在线段范围内时返回 true
     */
    static boolean isPointOffSegment(Point pt, Point pt1, Point pt2, float bias) {
        boolean result;
        // First test: the distance to the infinite line through pt1 and pt2 exceeds bias.
        if (pointToLineDistance(pt, pt1, pt2) > bias) {
            result = true;
        } else {
            float a = pt1.y - pt2.y;
            float b = pt2.x - pt1.x;
            float c = pt1.x * pt2.y - pt2.x * pt1.y;
            // sq is a^2 + b^2. footX and footY below are the foot of the perpendicular from pt
            // onto the line a*x + b*y + c = 0.
            float sq = a * a + b * b;
            //垂足坐标
            float footX = (b * b * pt.x - a * b * pt.y - a * c) / sq;
            float temp = -a * b * pt.x;
            float footY = (a * a * pt.y + temp - b * c) / sq;
            float minX = pt1.x < pt2.x ? (float) pt1.x : pt2.x;
            float maxX = pt1.x > pt2.x ? (float) pt1.x : pt2.x;
            float maxY;
            if (pt1.y > pt2.y) {
                maxY = pt1.y;
            } else {
                maxY = pt2.y;
            }
            float minY = pt1.y < pt2.y ? (float) pt1.y : pt2.y;
            // The foot must lie strictly inside the box spanned by pt1 and pt2. The comparisons
            // are strict, so a foot on that box's border counts as off the segment.
            result = !(footX < maxX) || !(footX > minX) || !(footY < maxY) || !(footY > minY);
        }
        return result;
    }


    //高斯列主元消元法，把系数矩阵化为上三角矩阵:AX=B
    static void gaussianElimination(double[][] A, double[] B) {
        // Reduces A to upper triangular form in place with partial pivoting. Every row swap and
        // row operation is applied to B as well, so backSubstitute can solve the result.
        int n = B.length;
        for (int k = 0; k < n - 1; k++) {
            double mi = A[k][k];
            int id = k;
            /*最大元素作为主元素*/
            for (int i = k + 1; i < n; i++) {
                // Picks the row with the largest absolute entry in column k as pivot, which limits
                // rounding error in the divisions.
                if (Math.abs(mi) < Math.abs(A[i][k])) {
                    mi = A[i][k];
                    id = i;
                }
            }
            if (id != k) {/*交换行*/
                for (int j = 0; j < n; j++) {
                    double temp = A[k][j];
                    A[k][j] = A[id][j];
                    A[id][j] = temp;
                }
                double temp = B[k];
                B[k] = B[id];
                B[id] = temp;
            }
            for (int i = k + 1; i < n; i++) {                 //每一行消去第K个值
                double temp = A[i][k] / A[k][k];
                B[i] = B[i] - B[k] * temp;
                // j starts at k, since the earlier columns of these rows are already zero.
                for (int j = k; j < n; j++) {
                    A[i][j] = A[i][j] - A[k][j] * temp;
                }
            }
        }

    }

    /*计算两点坐标的距离*/
    static float distance(Point pt1, Point pt2) {
        // Euclidean distance as a float. The cast on the first x factor makes the x product a
        // float product, while the y product is an int product.
        return (float) Math.sqrt((float) (pt1.x - pt2.x)
                * (pt1.x - pt2.x) + (pt1.y - pt2.y)
                * (pt1.y - pt2.y));
    }

    /*
     * 计算点到直线的距离
     */
    static float pointToLineDistance(Point pt, Point pt1, Point pt2) {
        float dis = 0;//存储距离
        float a, b, c;
        float t1, t3;
        // Coinciding end points define no line, so the distance to that point is used instead.
        // Axis-parallel lines use a plain coordinate difference.
        if (pt1.x == pt2.x && pt1.y == pt2.y) {//首尾两点相等
            dis = distance(pt, pt1);//中间点和初始点的距离
        } else if (pt1.x == pt2.x) {//平行于y轴
            dis = Math.abs(pt.x - pt1.x);
        } else if (pt1.y == pt2.y) {//平行于x轴
            dis = Math.abs(pt.y - pt1.y);
        } else {
            // General case: |a*x + b*y + c| divided by the length of pt1-pt2, where a, b and c
            // describe the line through both points.
            a = pt1.y - pt2.y;
            b = pt2.x - pt1.x;
            c = pt1.x * pt2.y - pt2.x * pt1.y;
            t3 = distance(pt1, pt2);
            t1 = Math.abs(a * pt.x + b * pt.y + c);
            dis = t1 / t3;
        }
        return dis;
    }

    //计算以 pOne 为顶点、两边分别指向 pOther1 与 pOther2 的夹角（0-180度）
    static double angleAt(Point pOne, Point pOther1, Point pOther2) {
        double angle;
        double ag, ag1, dCross;
        // y is negated to turn screen coordinates into mathematical ones. ag and angle are the
        // directions from pOne to pOther1 and to pOther2.
        ag = Math.atan2(-(double) pOther1.y + (double) pOne.y, (double) pOther1.x - (double) pOne.x);
        angle = Math.atan2(-(double) pOther2.y + (double) pOne.y, (double) pOther2.x - (double) pOne.x);
        dCross = angle - ag;
        // The difference is mapped into (0, 2*pi]. An exact 0 becomes 2*pi, or 360 degrees, which
        // the fold below turns back into 0.
        if (dCross > 0)
            ag1 = dCross;
        else
            ag1 = 2 * Math.PI + dCross;

        ag1 = ag1 * 360 / 2 / Math.PI;
        // Folding values above 180 gives the unsigned angle between the two directions. Example:
        // pOne 0,0, pOther1 10,0 and pOther2 0,10 give a difference of -pi/2, then 270 degrees,
        // then 90.
        if (ag1 > 180) {
            ag1 = 360 - ag1;
        }
        return ag1;
    }

    static boolean fitRectangle(List<Point> ptBuffer, List<Point> ptBufferF) {
        // Accepts an open quadrilateral of four points or a closed one of five. Anything else
        // returns false without touching ptBufferF.
        boolean result = true;
        if (!(ptBuffer.size() == 4 || (ptBuffer.size() == 5 && ptBuffer.get(0).equals(ptBuffer.get(4))))) {
            return false;
        }
        /*
         * 首先判断能否成为矩形
         */
        Point pt0 = ptBuffer.get(0);
        Point pt1 = ptBuffer.get(1);
        Point pt2 = ptBuffer.get(2);
        Point pt3 = ptBuffer.get(3);
        // pt4 has pt0's x and pt1's y, so pt1-pt4 is horizontal and the angle at pt1 is the tilt
        // of edge pt1-pt0 from horizontal. The edge must lie within 25 degrees of horizontal or of
        // vertical, so a tilt of 30 is rejected.
        Point pt4 = new Point(pt0.x, pt1.y);
        double dgree = Math.abs(angleAt(pt1, pt0, pt4));
        if (Math.abs(dgree) > 25 && Math.abs(dgree - 90) > 25) {
            return false;
        }
        // All four interior angles must be within 25 degrees of 90.
        double dg1 = angleAt(pt1, pt0, pt2);
        if (Math.abs(Math.abs(dg1 - 90)) > 25) {
            return false;
        }
        double dg2 = angleAt(pt2, pt1, pt3);
        if (Math.abs(Math.abs(dg2 - 90)) > 25) {
            return false;
        }
        double dg3 = angleAt(pt3, pt2, pt0);
        if (Math.abs(Math.abs(dg3 - 90)) > 25) {
            return false;
        }
        double dg4 = angleAt(pt0, pt3, pt1);
        if (Math.abs(Math.abs(dg4 - 90)) > 25) {
            return false;
        }

        // xmin, xmax, ymin and ymax end up as the bounding box of the first four points, and that
        // box is what ptBufferF receives.
        int xmin, xminNext, ymin, yminNext, xmax, xmaxNext, ymax, ymaxNext;
        if (ptBuffer.get(0).x < ptBuffer.get(1).x) {
            xmin = ptBuffer.get(0).x;
            xminNext = ptBuffer.get(1).x;
        } else {
            xmin = ptBuffer.get(1).x;
            xminNext = ptBuffer.get(0).x;
        }
        if (ptBuffer.get(0).y < ptBuffer.get(1).y) {
            ymaxNext = ptBuffer.get(0).y;
            yminNext = ptBuffer.get(1).y;
        } else {
            ymaxNext = ptBuffer.get(1).y;
            yminNext = ptBuffer.get(0).y;
        }
        ymax = yminNext;
        ymin = ymaxNext;
        xmax = xminNext;
        xmaxNext = xmin;
        for (int i = 0; i < 4; i++) {
            if (ptBuffer.get(i).x < xmin) {
                xmin = ptBuffer.get(i).x;
            } else if (ptBuffer.get(i).x < xminNext) {
                xminNext = ptBuffer.get(i).x;
            }
            if (ptBuffer.get(i).x > xmax) {
                xmax = ptBuffer.get(i).x;
            } else if (ptBuffer.get(i).x > xmaxNext) {
                xmaxNext = ptBuffer.get(i).x;
            }
            if (ptBuffer.get(i).y < ymin) {
                ymin = ptBuffer.get(i).y;
            } else if (ptBuffer.get(i).y < yminNext) {
                yminNext = ptBuffer.get(i).y;
            }
            if (ptBuffer.get(i).y > ymax) {
                ymax = ptBuffer.get(i).y;
            } else if (ptBuffer.get(i).y > ymaxNext) {
                ymaxNext = ptBuffer.get(i).y;
            }
        }
        // The output order is (xmin,ymin), (xmax,ymin), (xmax,ymax), (xmin,ymax), which differs
        // from the corner order of the Rectangle built inside recognizeStroke. The corners are
        // replaced by the box, so a slight tilt is removed.
        ptBufferF.clear();
        ptBufferF.add(new Point(xmin, ymin));
        ptBufferF.add(new Point(xmax, ymin));
        ptBufferF.add(new Point(xmax, ymax));
        ptBufferF.add(new Point(xmin, ymax));
        return result;
    }

    static boolean isApproxEqualAngle(double a, double b) {
        // Angles in degrees match when they are less than 5 apart: 87 and 90 match, 85 and 90 do
        // not.
        return a == b || Math.abs(a - b) < 5;
    }

    /**
     * 判断两个浮点数是否近似相等
     *
     * @param a:第一个浮点数
     * @param b:第二个浮点数
     * @param maxPrecent:阀值
     * @return 布尔值
     */
    static boolean isApproxEqual(float a, float b, float maxPrecent) {
        float max, bia;
        boolean flag = false;
        // Relative test: the difference must be below maxPrecent times the larger value. Example
        // with 0.15: 100 and 88 match, while 100 and 85 do not, since 15 is not below 15.
        if (a == b) {
            flag = true;
            return flag;
        }
        if (a > b) {
            max = a;
        } else {
            max = b;
        }
        // The parameter b is reused to hold the smaller of the two values.
        b = a < b ? a : b;   //取两个数中较小的
        bia = max - b;
        if (bia < max * maxPrecent) {
            flag = true;
        }
        return flag;
    }

    /**
     * 对消元后的上三角方程组回代求解，结果依次放入 p
     *
     * @param A 上三角系数矩阵
     * @param B 等式右侧的值
     * @param p 存放解的容器
     */
    static void backSubstitute(double[][] A, double[] B, List<Double> p) {
        int n = B.length;//这里的n代表5
        double[] rf = new double[n];

        double s;
        // Solves from the last row upward: each unknown is its right-hand side minus the terms
        // already solved, divided by the diagonal entry. A zero diagonal gives infinite or NaN
        // values.
        rf[n - 1] = B[n - 1] / A[n - 1][n - 1];
        for (int i = n - 2; i >= 0; i--) {
            s = 0.0;
            for (int j = i + 1; j < n; j++) {
                s += A[i][j] * rf[j];
            }
            rf[i] = (B[i] - s) / A[i][i];
        }

        // p is cleared first and then receives exactly n values, in the order of the unknowns.
        p.clear();
        for (int i = 0; i < n; i++) {
            p.add(rf[i]);
        }

    }
}
