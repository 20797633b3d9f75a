package com.yy.android.tutor.common.views.controls.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yy.android.tutor.common.models.doodle.Doodles;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;
import com.yy.android.tutor.common.utils.Logger;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The stroke layer of a doodle board, laid over the background picture. It keeps the shown
 * strokes by id with their Android paths and draws them onto the picture's current rectangle,
 * and it turns the user's touches into pen and eraser events in logic units for its listener. It
 * never adds a stroke on its own: strokes come in through setDoodles, addStroke and strokeTo.
 * Paths are built against the first picture rectangle it is given; later rectangles (zoom, pan)
 * only scale and move the canvas.
 */
public class StrokeView extends View {

    private static final String TAG = "TApp:StrokeView";

    /**
     * Touch events in logic units. A pen stroke is onStrokeStart, onStrokeMove..., onStrokeEnd; a
     * tap that never became a stroke is onStrokeIdle. The eraser sends onStrokeErase for each
     * stroke it touches and onEraseIdle when lifted. onHover reports the pointer: isStart is true
     * for a hovering pointer, false for a touching one.
     */
    public interface OnStrokeDrawListener {
        void onStrokeStart(Point startPos);

        void onStrokeMove(Point lastPos);

        void onStrokeEnd();

        void onStrokeIdle();

        void onStrokeErase(String strokeId);

        void onEraseIdle();

        void onHover(Point hoverPos, boolean isStart);
    }

    /** A shown stroke (a copy of the one given) and its path. */
    static class StrokeItem {
        final Stroke stroke;
        Path path;

        StrokeItem(Stroke stroke, Path path) {
            this.stroke = stroke.newInstance();
            this.path = path;
        }
    }

    /** Shown strokes in drawing order: a stroke added later is drawn over earlier ones. */
    final LinkedHashMap<String, StrokeItem> strokes = new LinkedHashMap<>();

    private OnStrokeDrawListener strokeDrawListener;
    private long myUid;
    private int doodleMode = DoodleBoard.DoodleMode.VIEW;

    /** 0 idle, 1 finger down but not moved far enough yet, 2 stroke started. */
    private int drawing = 0;
    private boolean erasing = false;
    /** False from a second finger down until the gesture ends: multi-touch is not drawn. */
    private boolean checkTouch = true;

    private Paint paint;
    private Rect viewportRect = new Rect();
    private final RectF pictureRect = new RectF();
    private final RectF originalPictureRect = new RectF();
    private boolean pictureLoaded;
    private float eraserRadius;
    /** Screen density; a stroke width w (at least 2) is drawn w * density pixels wide. */
    private float scaleWidth = 4.0f;
    private float prevX, prevY;
    private StrokeItem drawItem;

    public StrokeView(Context context) {
        super(context);
        init();
    }

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setBackgroundColor(Color.TRANSPARENT);
        scaleWidth = getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    repaint();
                }
            }
        });
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(toPaintWidth(strokeWidth));
        postInvalidate();
    }

    /**
     * Shows the strokes of doodles instead of the current ones, in its order, so erase and shape
     * strokes act on the strokes before them. Null just clears.
     */
    public void setDoodles(Doodles doodles) {
        strokes.clear();
        drawItem = null;
        if (doodles != null) {
            for (Stroke stroke : doodles.getStrokes()) {
                applyStroke(stroke);
            }
        }
        postInvalidate();
    }

    /**
     * Shows one stroke: an erase stroke removes the stroke it erased, a shape made from a brush
     * replaces that brush, any other stroke is added (or replaces the one of its id). It becomes
     * the stroke that strokeTo extends.
     */
    public void addStroke(Stroke stroke) {
        StrokeItem item = applyStroke(stroke);
        if (item != null && !stroke.isErase()) {
            drawItem = item;
        }
        postInvalidate();
    }

    private StrokeItem applyStroke(Stroke stroke) {
        if (stroke.isErase()) {
            return remove(stroke.getRelatedStrokeId());
        }
        if (stroke.isTransShape()) {
            remove(stroke.getRelatedStrokeId());
        }
        StrokeItem old = strokes.get(stroke.getStrokeId());
        // A stored brush that already has more points than the incoming copy is kept, so a stale
        // copy does not shorten a stroke that strokeTo has extended.
        if (old != null && old.stroke instanceof StrokeBrush && stroke instanceof StrokeBrush
                && ((StrokeBrush) old.stroke).getPointSize() > ((StrokeBrush) stroke).getPointSize()) {
            return old;
        }
        StrokeItem item = new StrokeItem(stroke, null);
        item.path = buildPath(item.stroke);
        strokes.remove(stroke.getStrokeId());
        strokes.put(stroke.getStrokeId(), item);
        return item;
    }

    /** Extends the brush strokeId by one point (logic units). Unknown ids are only logged. */
    public void strokeTo(String strokeId, Point toPos) {
        if (TextUtils.isEmpty(strokeId) || toPos == null) {
            Logger.w(TAG, "strokeTo, empty stroke id or point: " + strokeId);
            return;
        }
        if (drawItem == null || !strokeId.equals(drawItem.stroke.getStrokeId())) {
            drawItem = strokes.get(strokeId);
            if (drawItem == null) {
                Logger.w(TAG, "strokeTo, no stroke " + strokeId);
                return;
            }
        }
        if (!(drawItem.stroke instanceof StrokeBrush)) {
            return;
        }
        StrokeBrush brush = (StrokeBrush) drawItem.stroke;
        Point last = brush.lastPoint();
        brush.addPoint(toPos);
        if (last == null) {
            drawItem.path = buildPath(brush);
        } else {
            PointF posF = new PointF();
            PointF lastPosF = new PointF();
            DoodleBoardView.convertLogicPosToView(toPos, originalPictureRect, viewportRect, posF);
            DoodleBoardView.convertLogicPosToView(last, originalPictureRect, viewportRect, lastPosF);
            // The previous point is the control point and the curve ends half way to the new one,
            // as StrokeBrush.buildPath draws it.
            drawItem.path.quadTo(lastPosF.x, lastPosF.y, (posF.x + lastPosF.x) / 2, (posF.y + lastPosF.y) / 2);
        }
        postInvalidate();
    }

    /** Takes the stroke strokeId off the view. */
    public void removeStroke(String strokeId) {
        if (remove(strokeId) != null) {
            postInvalidate();
        }
    }

    private StrokeItem remove(String strokeId) {
        if (TextUtils.isEmpty(strokeId)) {
            return null;
        }
        if (drawItem != null && strokeId.equals(drawItem.stroke.getStrokeId())) {
            drawItem = null;
        }
        return strokes.remove(strokeId);
    }

    /** Rebuilds every path and draws again. */
    public void repaint() {
        for (StrokeItem item : strokes.values()) {
            item.path = buildPath(item.stroke);
        }
        if (drawItem != null && !strokes.containsValue(drawItem)) {
            drawItem = null;
        }
        postInvalidate();
    }

    private Path buildPath(Stroke stroke) {
        return stroke.buildPath(originalPictureRect, viewportRect);
    }

    /**
     * The picture's rectangle on screen. The first non-empty one becomes the rectangle the paths
     * are built against.
     */
    public void setPictureRect(RectF rect) {
        if (rect == null) {
            return;
        }
        pictureRect.set(rect);
        if (!pictureLoaded && !rect.isEmpty()) {
            pictureLoaded = true;
            originalPictureRect.set(rect);
            repaint();
        }
        postInvalidate();
    }

    /** The slide's logic area; the Rect is kept, not copied. */
    public void setViewportRect(Rect viewportRect) {
        this.viewportRect = viewportRect;
    }

    public int getDoodleMode() {
        return doodleMode;
    }

    public void setDoodleMode(int doodleMode) {
        this.doodleMode = doodleMode;
    }

    public long getMyUid() {
        return myUid;
    }

    public void setMyUid(long myUid) {
        this.myUid = myUid;
    }

    /** Eraser radius in pixels. */
    public void setEraseRadius(int radius) {
        this.eraserRadius = radius;
    }

    public void setOnStrokeDrawListener(OnStrokeDrawListener listener) {
        this.strokeDrawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!pictureLoaded || originalPictureRect.width() == 0 || originalPictureRect.height() == 0) {
            return;
        }
        canvas.save();
        // Paths are built against the first picture rect; map them onto the current one.
        canvas.translate(pictureRect.left - originalPictureRect.left, pictureRect.top - originalPictureRect.top);
        canvas.scale(pictureRect.width() / originalPictureRect.width(),
                pictureRect.height() / originalPictureRect.height(),
                originalPictureRect.left, originalPictureRect.top);
        paint.setStyle(Paint.Style.STROKE);
        for (StrokeItem item : strokes.values()) {
            if (item.path == null) {
                continue;
            }
            paint.setStrokeWidth(toPaintWidth(item.stroke.getStrokeWidth()));
            paint.setColor(item.stroke.getColor());
            canvas.drawPath(item.path, paint);
        }
        canvas.restore();
    }

    private float toPaintWidth(int width) {
        return scaleWidth * Math.max(width, 2);
    }

    // --- touch input

    private boolean acceptTouch(MotionEvent event) {
        if (doodleMode == DoodleBoard.DoodleMode.VIEW || !pictureLoaded) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            checkTouch = false;
            touchCancel();
            if (erasing && strokeDrawListener != null) {
                strokeDrawListener.onEraseIdle();
            }
            erasing = false;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            checkTouch = false;
            return false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            checkTouch = true;
        }
        return checkTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (acceptTouch(event)) {
            return onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        hoverTo(event.getX(), event.getY(), true);
        return super.onHoverEvent(event);
    }

    private boolean onTouch(MotionEvent event) {
        if (doodleMode == DoodleBoard.DoodleMode.BRUSH) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return touchDown(event);
                case MotionEvent.ACTION_MOVE:
                    return touchMove(event);
                case MotionEvent.ACTION_UP:
                    return touchUp(event);
                case MotionEvent.ACTION_CANCEL:
                    touchCancel();
                    return false;
                default:
                    break;
            }
        } else if (doodleMode == DoodleBoard.DoodleMode.ERASER) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    return eraserMove(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return eraserUp(event);
                default:
                    break;
            }
        }
        return drawing != 0 || erasing;
    }

    private float clampX(MotionEvent event) {
        return Math.min(Math.max(0, event.getX()), getWidth());
    }

    private float clampY(MotionEvent event) {
        return Math.min(Math.max(0, event.getY()), getHeight());
    }

    private Point toLogic(float x, float y) {
        Point pos = new Point();
        DoodleBoardView.convertViewPosToLogic(x, y, pictureRect, viewportRect, pos);
        return pos;
    }

    private void hoverTo(float x, float y, boolean isStart) {
        if (strokeDrawListener != null && pictureRect.width() > 0 && pictureRect.height() > 0) {
            strokeDrawListener.onHover(toLogic(x, y), isStart);
        }
    }

    private boolean eraserMove(MotionEvent event) {
        erasing = true;
        float x = clampX(event);
        float y = clampY(event);
        hoverTo(x, y, false);
        eraseAt(x, y);
        prevX = x;
        prevY = y;
        return true;
    }

    private boolean eraserUp(MotionEvent event) {
        if (!erasing) {
            return false;
        }
        erasing = false;
        hoverTo(clampX(event), clampY(event), false);
        if (strokeDrawListener != null) {
            strokeDrawListener.onEraseIdle();
        }
        return true;
    }

    /**
     * Reports every unfrozen stroke within the eraser radius of (x, y). Ids are collected first,
     * so the listener never runs while the map is walked.
     */
    private void eraseAt(float x, float y) {
        if (strokeDrawListener == null) {
            return;
        }
        Set<String> ids = new HashSet<>();
        for (StrokeItem item : strokes.values()) {
            if (item.stroke.isFreezing()) {
                continue;
            }
            // Each stroke gets its own point: the shapes turn it into logic coordinates in place.
            Point point = new Point((int) x, (int) y);
            if (item.stroke.eraseStroke(point, eraserRadius, pictureRect, viewportRect)) {
                ids.add(item.stroke.getStrokeId());
            }
        }
        for (String id : ids) {
            strokeDrawListener.onStrokeErase(id);
        }
    }

    private boolean touchDown(MotionEvent event) {
        prevX = clampX(event);
        prevY = clampY(event);
        drawing = 1;
        hoverTo(prevX, prevY, false);
        return true;
    }

    /** The stroke starts only once the finger moved 5 px on an axis, from the down point. */
    private boolean touchMove(MotionEvent event) {
        if (drawing == 0) {
            return false;
        }
        float x = clampX(event);
        float y = clampY(event);
        if (drawing == 1) {
            if (Math.abs(x - prevX) < 5 && Math.abs(y - prevY) < 5) {
                return true;
            }
            drawing = 2;
            if (strokeDrawListener != null) {
                strokeDrawListener.onStrokeStart(toLogic(prevX, prevY));
            }
        }
        prevX = x;
        prevY = y;
        if (strokeDrawListener != null) {
            strokeDrawListener.onStrokeMove(toLogic(x, y));
        }
        return true;
    }

    private boolean touchUp(MotionEvent event) {
        int state = drawing;
        drawing = 0;
        if (strokeDrawListener == null) {
            return state != 0;
        }
        if (state == 2) {
            strokeDrawListener.onStrokeMove(toLogic(clampX(event), clampY(event)));
            strokeDrawListener.onStrokeEnd();
            return true;
        }
        if (state == 1) {
            strokeDrawListener.onStrokeIdle();
            return true;
        }
        return false;
    }

    private void touchCancel() {
        int state = drawing;
        drawing = 0;
        if (strokeDrawListener != null) {
            if (state == 2) {
                strokeDrawListener.onStrokeEnd();
            } else if (state == 1) {
                strokeDrawListener.onStrokeIdle();
            }
        }
    }
}
