/*
 * Holds whiteboard strokes keyed by stroke id, turns each into an Android Path, and draws them
 * onto the current picture area, while turning brush and eraser touches into logical positions for
 * a listener. Strokes enter the map only through setDoodles, drawStroke and drawStrokeTo. Touch
 * input never adds strokes directly; it only fires OnStrokeDrawListener callbacks. Paths are built
 * against originalPictureRect, which is fixed by the first non-empty setPictureRect call. Later
 * picture rects only change the scale and translate in onDraw. Until that first call, onDraw draws
 * nothing and checkTouch rejects every touch.
 */
package com.edu.base.whiteboard.views.doodle;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.edu.base.base.utils.DimensionUtil;
import com.edu.base.base.utils.StringUtils;
import com.edu.base.whiteboard.models.Doodles;
import com.edu.base.whiteboard.strokes.Stroke;
import com.edu.base.whiteboard.strokes.StrokeBrush;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class StrokeView extends View {

    /**
     * Callbacks that carry logical (picture) coordinates. Brush input sends onStrokeBegin, then
     * onStrokeDrawTo repeatedly, then onStrokeFinished. Eraser input sends onEraseBegin, then
     * onErase once per hit id per event, then onEraseFinished.
     */
    public interface OnStrokeDrawListener {
        void onStrokeBegin(Point toPos);
        void onStrokeDrawTo(Point toPos);
        void onStrokeFinished();
        void onHoverTo(Point toPos, boolean show);
        void onEraseBegin();
        void onErase(String id);
        void onEraseFinished();
    }

    /**
     * Pairs the stroke held by this view with its built path. rebuildPaths replaces the path
     * whenever the geometry changes, while the stroke object stays the same.
     */
    private static class StrokePath {
        Stroke stroke;
        Path path;

        StrokePath(Stroke stroke, Path path) {
            // Keeps stroke.newInstance(), not the argument, so the addPoint calls in drawStrokeTo
            // act on the object stored here.
            this.stroke = stroke.newInstance();
            this.path = path;
        }
    }

    private static final String TAG = "TCN:TDoo:StrokeView";

    private OnStrokeDrawListener strokeDrawListener;
    /**
     * Insertion order is drawing order, so a stroke added later is painted over earlier ones. A
     * trans-shape edit removes and re-adds a stroke, which moves it to the top.
     */
    LinkedHashMap<String, StrokePath> strokePaths = new LinkedHashMap<>();

    private long myUid;
    private IDoodleBoard.DoodleMode doodleMode = IDoodleBoard.DoodleMode.ViewMode;

    /**
     * Brush state: 0 is idle, 1 means a finger is down but has not yet moved far enough, and 2
     * means onStrokeBegin has been sent and the stroke is live.
     */
    private int drawing = 0;
    private boolean erasing = false;

    private Paint paint;
    private Rect viewportRect = new Rect();
    private RectF pictureRect = new RectF();
    private RectF originalPictureRect = new RectF();
    private boolean pictureLoaded;
    private float eraserWidth = 8.0f;
    /**
     * Stays zero until setEraseRadius is called. It is passed as-is to Stroke.eraseStroke as the
     * hit radius.
     */
    private float eraserRadius;
    /**
     * Screen density factor used by toPaintWidth. It is set in init.
     */
    private float scaleWidth = 4.0f;
    private float prevX, prevY;
    private StrokePath drawSP = null;
    /**
     * Stays null until createRemoveIdsCatch is called. After that, every id removed through
     * removeStroke is recorded, and addStroke refuses those ids for good.
     */
    private Set<String> removeStrokeIds = null;

    /**
     * Becomes false when a second pointer goes down. It stays false until the gesture ends with
     * ACTION_UP or ACTION_CANCEL, so multi-touch gestures are not drawn.
     */
    private boolean bCheckTouch = true;

    public StrokeView(Context context) {
        super(context);
        init(context);
    }

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        setBackgroundColor(Color.TRANSPARENT);

        eraserWidth = DimensionUtil.dipToPxF(context, 4.0f);
        scaleWidth = getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width or height rebuilds the paths. A view that moves without
                // resizing keeps its paths.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    rebuildPaths();
                    StrokeView.this.postInvalidate();
                }
            }
        });
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(toPaintWidth(strokeWidth));
        postInvalidate();
    }

    /**
     * Replaces everything. Each stroke goes through setStroke in list order, so erase and
     * trans-shape entries act on the strokes that came before them. A null argument just clears
     * the board.
     */
    public void setDoodles(Doodles doodles) {
        strokePaths.clear();
        drawSP = null;
        if (doodles != null) {
            for (Stroke stroke : doodles.getStrokes()) {
                setStroke(stroke);
            }
        }
        postInvalidate();
    }

    /**
     * Applies one incoming stroke and makes the resulting entry the target for later drawStrokeTo
     * calls. Nothing is redrawn when setStroke returns null.
     */
    public void drawStroke(Stroke stroke) {
        StrokePath sp = setStroke(stroke);
        if (sp != null) {
            setDrawSP(sp);
            postInvalidate();
        }
    }

    /**
     * Erase strokes delete their related stroke, and trans-shape strokes replace their related
     * stroke. Any other stroke is added under its own id. The return value is the removed or added
     * entry, or null.
     */
    private StrokePath setStroke(Stroke stroke) {
        StrokePath sp = null;
        if (stroke.isErase()) {
            sp = removeStroke(stroke.getRelatedStrokeId());
        } else if (stroke.isTransShape()) {
            sp = editStroke(stroke);
        } else {
            sp = addStroke(stroke);
        }
        return sp;
    }

    /**
     * Rejects incomplete entries, leaving drawSP as it was.
     */
    private boolean setDrawSP(StrokePath sp) {
        if (sp == null)
            return false;
        if (sp.stroke == null)
            return false;
        if (sp.path == null)
            return false;
        drawSP = sp;
        return true;
    }

    /**
     * Extends a live stroke by one point. An empty id is only logged. The lookup still runs, and
     * the method returns quietly when no usable entry is found.
     */
    public void drawStrokeTo(String strokeId, Point toPos) {
        if (TextUtils.isEmpty(strokeId)) {
            Log.w(TAG, "drawStrokeTo, Stroke id is empty");
        }

        if (drawSP == null || !(StringUtils.areEqual(drawSP.stroke.getStrokeId(), strokeId))) {
            if (!setDrawSP(strokePaths.get(strokeId))) {
                Log.w(TAG, "setDrawSP failure. Stroke id: " + strokeId);
                return;
            }
        }

        PointF posF = new PointF();
        DoodleBoardView.convertLogicPosToView(toPos, originalPictureRect, viewportRect, posF);
        PointF lastPosF = new PointF();
        if (drawSP.stroke instanceof StrokeBrush) {
            StrokeBrush brush = (StrokeBrush) drawSP.stroke;
            DoodleBoardView.convertLogicPosToView(brush.lastPoint(), originalPictureRect, viewportRect, lastPosF);
            // addPoint runs after lastPoint() has been converted, so lastPosF holds the previous
            // point and not the new one.
            brush.addPoint(toPos);
        }

        // The curve uses the previous point as its control point and ends at the midpoint between
        // it and the new point. For example, previous (10,10) and new (20,30) give
        // quadTo(10,10,15,20), which smooths the corners between samples.
        drawSP.path.quadTo(lastPosF.x, lastPosF.y, (posF.x + lastPosF.x) / 2, (posF.y + lastPosF.y) / 2);
        postInvalidate();
    }

    /**
     * Removes the entry for the id, clears drawSP when it pointed to that stroke, and records the
     * id when the removal set exists. Returns the removed entry, or null for an empty or unknown
     * id.
     */
    private StrokePath removeStroke(String relatedStrokeId) {
        if (StringUtils.isEmpty(relatedStrokeId))
            return null;

        if (drawSP != null &&
                StringUtils.areEqual(drawSP.stroke.getStrokeId(), relatedStrokeId)) {
            drawSP = null;
        }

        if (removeStrokeIds != null) {
            if (!removeStrokeIds.contains(relatedStrokeId)) {
                removeStrokeIds.add(relatedStrokeId);
            }
        }

        return strokePaths.remove(relatedStrokeId);
    }

    /**
     * The replacement is stored under the new stroke's own id. It is appended at the end of the
     * map, so it draws on top.
     */
    private StrokePath editStroke(Stroke stroke) {
        removeStroke(stroke.getRelatedStrokeId());
        return addStroke(stroke);
    }

    private StrokePath addStroke(Stroke stroke) {
        // Keeps a stored brush that already has more points than the incoming one, so a stale,
        // shorter copy cannot replace a stroke that drawStrokeTo has extended. For example, stored
        // 40 points against incoming 25 keeps the stored entry, while 25 against 25 replaces it.
        if (strokePaths.containsKey(stroke.getStrokeId())
                && strokePaths.get(stroke.getStrokeId()).stroke instanceof StrokeBrush) {
            if (((StrokeBrush) strokePaths.get(stroke.getStrokeId()).stroke).getPointSize() > ((StrokeBrush) stroke).getPointSize()) {
                return strokePaths.get(stroke.getStrokeId());
            }
        }

        // A removed id stays removed. Returning null also stops drawStroke from selecting it as
        // drawSP.
        if (removeStrokeIds != null) {
            if (removeStrokeIds.contains(stroke.getStrokeId())) {
                return null;
            }
        }

        StrokePath sp = new StrokePath(stroke, buildPath(stroke));
        strokePaths.put(stroke.getStrokeId(), sp);
        return sp;
    }

    /**
     * Redraws only when something was actually removed.
     */
    public void deleteStroke(String strokeId) {
        if (removeStroke(strokeId) != null) {
            postInvalidate();
        }
    }

    public void clear() {
        strokePaths.clear();
        repaintStrokes();
    }

    /**
     * Removes through the iterator, since removing from the map during a for-each over values()
     * would throw ConcurrentModificationException.
     */
    public void clearPaintByUid(long uid) {
        Iterator<StrokePath> iterator = strokePaths.values().iterator();
        while (iterator.hasNext()) {
            StrokePath sp = iterator.next();
            if (sp.stroke.getUid() == uid) {
                iterator.remove();
            }
        }

        repaintStrokes();
    }

    public void repaintStrokes() {
        rebuildPaths();
        postInvalidate();
    }

    /**
     * Decides whether onTouch sees the event. A second finger going down finishes the stroke or
     * erase under way (onStrokeFinished, onEraseFinished), and blocks input until ACTION_UP or
     * ACTION_CANCEL.
     * That final event returns true, so onTouch still sees it. ACTION_POINTER_UP is always
     * rejected.
     */
    private boolean checkTouch(MotionEvent event) {
        if (doodleMode == IDoodleBoard.DoodleMode.ViewMode) {
            return false;
        }
        if (!pictureLoaded) {
            return false;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            bCheckTouch = false;
            touchCancel();
            drawing = 0;
            if (erasing && strokeDrawListener != null) {
                strokeDrawListener.onEraseFinished();
            }
            erasing = false;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            bCheckTouch = false;
            return false;
        } else if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            bCheckTouch = true;
        }

        return bCheckTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (checkTouch(event))
            return onTouch(event);

        return super.onTouchEvent(event);
    }

    /**
     * Reports the hover position with show=true. Touch paths call hoverTo with show=false.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        hoverTo(event.getX(), event.getY(), true);
        return super.onHoverEvent(event);
    }

    /**
     * Compares the raw getAction() value, so pointer-indexed actions match no case. Those events,
     * and any mode other than brush or erase, fall through to the state check below.
     */
    @SuppressWarnings("Range")
    public boolean onTouch(MotionEvent event) {
        boolean handle = false;
        if (doodleMode == IDoodleBoard.DoodleMode.BrushMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return touchDown(event);
                case MotionEvent.ACTION_MOVE:
                    return touchMove(event);
                case MotionEvent.ACTION_UP:
                    return touchUp(event);
                case MotionEvent.ACTION_CANCEL:
                    touchCancel();
                    return false;
            }
        } else if (doodleMode == IDoodleBoard.DoodleMode.EraseMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return eraserDown(event);
                case MotionEvent.ACTION_MOVE:
                    return eraserMove(event);
                case MotionEvent.ACTION_UP:
                    return eraserUp(event);
                case MotionEvent.ACTION_CANCEL:
                    eraserUp(event);
                    return false;
            }
        }

        if (drawing != 0 || erasing)
            handle = true;

        return handle;
    }

    /**
     * Converts with the current pictureRect, whereas buildPath uses originalPictureRect, so
     * reported positions follow the picture as it is shown now.
     */
    private void hoverTo(float x, float y, boolean show) {
        if (strokeDrawListener != null) {
            Point toPos = new Point();
            DoodleBoardView.convertViewPosToLogic(x, y, pictureRect, viewportRect, toPos);
            strokeDrawListener.onHoverTo(toPos, show);
        }
    }

    private boolean eraserDown(MotionEvent event) {
        erasing = true;
        // Clamps the touch to the view bounds. For example, on an 800 px wide view, x = -12
        // becomes 0 and x = 830 becomes 800.
        float x = Math.min(Math.max(0, event.getX()), getWidth());
        float y = Math.min(Math.max(0, event.getY()), getHeight());
        prevX = x;
        prevY = y;

        hoverTo(x, y, false);

        if (strokeDrawListener != null) {
            strokeDrawListener.onEraseBegin();
        }

        eraseStrokeByArea(x, y);
        return true;
    }

    private boolean eraserMove(MotionEvent event) {
        if (!erasing)
            return false;

        float x = Math.min(Math.max(0, event.getX()), getWidth());
        float y = Math.min(Math.max(0, event.getY()), getHeight());

        hoverTo(x, y, false);

        eraseStrokeByArea(x, y);

        prevX = x;
        prevY = y;

        return true;
    }

    private boolean eraserUp(MotionEvent event) {
        if (erasing) {
            erasing = false;
            hoverTo(event.getX(), event.getY(), false);
            if (strokeDrawListener != null) {
                strokeDrawListener.onEraseFinished();
            }
            return true;
        }
        return false;
    }

    /**
     * Hit-tests every stroke against a circle of eraserRadius around the point, skipping strokes
     * whose isFreezing() is true. Ids are collected first and reported afterwards, so the listener
     * is never called while strokePaths is being iterated. Nothing is tested when no listener is
     * set.
     */
    private void eraseStrokeByArea(float x, float y) {
        if (strokeDrawListener != null) {
            HashSet<String> ids = new HashSet<>();
            for (StrokePath sp: strokePaths.values()) {
                if (sp == null || sp.stroke.isFreezing()) {
                    continue;
                }
                if (sp.stroke.eraseStroke(new Point((int) x, (int) y), eraserRadius, pictureRect, viewportRect)) {
                    ids.add(sp.stroke.getStrokeId());
                }
            }

            for (String id: ids) {
                strokeDrawListener.onErase(id);
            }
        }
    }

    private void eraseStroke(float x, float y) {
        if (strokeDrawListener != null) {
            HashSet<String> ids = new HashSet<>();
            Point fromPos = new Point();
            Point toPos = new Point();
            DoodleBoardView.convertViewPosToLogic(prevX, prevY, pictureRect, viewportRect, fromPos);
            DoodleBoardView.convertViewPosToLogic(x, y, pictureRect, viewportRect, toPos);
            for (StrokePath sp: strokePaths.values()) {
                if (sp == null || sp.stroke.isFreezing()) {
                    continue;
                }
                if (sp.stroke.eraseStroke(fromPos, toPos, originalPictureRect, viewportRect)) {
                    ids.add(sp.stroke.getStrokeId());
                }
            }

            for (String id: ids) {
                strokeDrawListener.onErase(id);
            }
        }
    }

    /**
     * Only records the start point. onStrokeBegin is held back until touchMove sees real movement,
     * so a tap does not begin a stroke.
     */
    private boolean touchDown(MotionEvent event) {
        float x = Math.min(Math.max(0, event.getX()), getWidth());
        float y = Math.min(Math.max(0, event.getY()), getHeight());
        prevX = x;
        prevY = y;

        drawing = 1;

        hoverTo(x, y, false);
        return true;
    }

    /**
     * Reports the saved down point, not the current one, as the start of the stroke.
     */
    private void startTo() {
        if (strokeDrawListener != null) {
            Point toPos = new Point();
            DoodleBoardView.convertViewPosToLogic(prevX, prevY, pictureRect, viewportRect, toPos);
            strokeDrawListener.onStrokeBegin(toPos);
        }
    }

    private boolean touchMove(MotionEvent event) {
        if (drawing == 0)
            return false;

        float x = Math.min(Math.max(0, event.getX()), getWidth());
        float y = Math.min(Math.max(0, event.getY()), getHeight());
        if (drawing == 1) {
            float dx = Math.abs(x - prevX);
            float dy = Math.abs(y - prevY);

            // Movement counts only when either axis moves 5 px or more. From a down at (100,100),
            // a move to (103,104) is ignored. A move to (106,100) sends begin at (100,100) and
            // then drawTo at (106,100).
            if (dx < 5 && dy < 5) {
                return true;
            }

            drawing = 2;
            startTo();
        }
        prevX = x;
        prevY = y;

        if (strokeDrawListener != null) {
            Point toPos = new Point();
            DoodleBoardView.convertViewPosToLogic(x, y, pictureRect, viewportRect, toPos);
            strokeDrawListener.onStrokeDrawTo(toPos);
        }

        return true;
    }

    /**
     * Only a started stroke, with drawing at 2, is finished. It first sends a final drawTo at the
     * lift-off point, then onStrokeFinished.
     */
    private boolean touchUp(MotionEvent event) {
        if (drawing == 2) {
            drawing = 0;

            if (strokeDrawListener != null) {
                float x = Math.min(Math.max(0, event.getX()), getWidth());
                float y = Math.min(Math.max(0, event.getY()), getHeight());
                Point toPos = new Point();
                DoodleBoardView.convertViewPosToLogic(x, y, pictureRect, viewportRect, toPos);
                strokeDrawListener.onStrokeDrawTo(toPos);
                strokeDrawListener.onStrokeFinished();
            }
            return true;
        }

        return false;
    }

    /**
     * Ends a started stroke without a final point.
     */
    private void touchCancel() {
        if (drawing == 2) {
            drawing = 0;

            if (strokeDrawListener != null) {
                strokeDrawListener.onStrokeFinished();
            }
        }
    }

    /**
     * The first non-empty rect becomes originalPictureRect and triggers the first real path build.
     * Later rects only update pictureRect, which onDraw maps the paths onto.
     */
    public void setPictureRect(RectF viewPictureRect) {
        if (viewPictureRect == null)
            return;
        if (!pictureRect.equals(viewPictureRect)) {
            pictureRect.set(viewPictureRect);
        }
        if (!pictureLoaded && !viewPictureRect.isEmpty()) {
            pictureLoaded = true;
            originalPictureRect.set(viewPictureRect);
            rebuildPaths();
        }

        postInvalidate();
    }

    /**
     * Width and colour are set per stroke on every draw, so the shared paint carries nothing over
     * from one stroke to the next.
     */
    private void drawPath(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (StrokePath sp: strokePaths.values()) {
            paint.setStrokeWidth(toPaintWidth(sp.stroke.getStrokeWidth()));
            paint.setColor(sp.stroke.getColor());

            canvas.drawPath(sp.path, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!pictureLoaded)  return;

        canvas.save();

        // Paths are built against the original picture rect; map them onto the current one.
        canvas.translate(pictureRect.left - originalPictureRect.left, pictureRect.top - originalPictureRect.top);
        // For example, original (0,0,400,300) and current (100,50,900,650) give a scale of 2 about
        // (0,0) and a shift of (100,50). The point (200,150) is scaled to (400,300) and then
        // shifted to (500,350), which is the centre in both rects.
        canvas.scale(pictureRect.width() / originalPictureRect.width(), pictureRect.height() / originalPictureRect.height(),
                originalPictureRect.left, originalPictureRect.top);
        drawPath(canvas);
        canvas.restore();
    }

    private void rebuildPaths() {
        for (StrokePath sp : strokePaths.values()) {
            sp.path = buildPath(sp.stroke);
        }
    }

    /**
     * Built in view space relative to originalPictureRect and the viewport, which is why onDraw
     * must rescale the result.
     */
    private Path buildPath(Stroke stroke) {
        return stroke.buildPath(originalPictureRect, viewportRect);
    }

    /**
     * Keeps the caller's Rect object itself, so later changes to that Rect are seen here. Paths
     * are not rebuilt by this call.
     */
    public void setViewportRect(Rect viewportRect) {
        this.viewportRect = viewportRect;
    }

    /**
     * Enforces a minimum logical width of 2, then scales by density. With density 2.0, width 1
     * becomes 4 px and width 5 becomes 10 px.
     */
    private float toPaintWidth(int width) {
        if (width < 2) {
            width = 2;
        }
        return scaleWidth * width;
    }

    /**
     * Each call starts a new empty set, so ids recorded before it may be added again.
     */
    public void createRemoveIdsCatch() {
        removeStrokeIds = new HashSet<>();
    }

    /**
     * The id is ignored; the method only requests a redraw.
     */
    public void finishStroke(String strokeId) {
        postInvalidate();
    }

    public IDoodleBoard.DoodleMode getDoodleMode() {
        return doodleMode;
    }

    public long getMyUid() {
        return myUid;
    }

    public void setDoodleMode(IDoodleBoard.DoodleMode doodleMode) {
        this.doodleMode = doodleMode;
    }

    public void setEraseRadius(int radius) {
        this.eraserRadius = radius;
    }

    public void setMyUid(long myUid) {
        this.myUid = myUid;
    }

    public void setOnStrokeDrawListener(OnStrokeDrawListener strokeDrawListener) {
        this.strokeDrawListener = strokeDrawListener;
    }
}
