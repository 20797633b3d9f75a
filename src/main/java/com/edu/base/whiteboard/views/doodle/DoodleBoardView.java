/*
 * Hosts a whiteboard slide: a zoomable background picture with a stroke layer and a floating
 * cursor on top, all sized to the slide's viewport ratio. setSlide clears the old content and
 * attaches the new slide, and the first dispatchDraw afterwards starts an asynchronous Glide load
 * of the background. Once the image arrives, the slide's Doodles are handed to the StrokeView.
 * Local touch events from StrokeView are turned into stroke, shape and erase records in the
 * slide's Doodles and passed to an OnDoodleChangeListener. Doodles changes, local or remote, come
 * back through a StrokeUpdateListener that redraws strokes and moves the cursor. Points are
 * converted between logical slide coordinates and view pixels using the current zoom rectangle.
 */
package com.edu.base.whiteboard.views.doodle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.a.c;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.g;
import com.edu.base.base.glide.BitmapTransformation;
import com.edu.base.base.glide.SmartViewTarget;
import com.edu.base.base.glide.TimestampGlideUrl;
import com.edu.base.base.photoview.PhotoView;
import com.edu.base.base.photoview.PhotoViewAttacher;
import com.edu.base.base.utils.DimensionUtil;
import com.edu.base.base.utils.MathUtils;
import com.edu.base.base.utils.PaintUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.models.Scene;
import com.edu.base.edubase.views.FixedRatioLayout;
import com.edu.base.edubase.views.SimpleLoadStateView;
import com.edu.base.whiteboard.R;
import com.edu.base.whiteboard.models.Doodles;
import com.edu.base.whiteboard.models.ImageSrc;
import com.edu.base.whiteboard.models.SlideInfo;
import com.edu.base.whiteboard.models.TrackPoint;
import com.edu.base.whiteboard.strokes.PaintShapeCalculation;
import com.edu.base.whiteboard.strokes.Stroke;
import com.edu.base.whiteboard.strokes.StrokeBrush;
import com.edu.base.whiteboard.strokes.StrokePatternRecognitionBrush;
import com.edu.base.whiteboard.strokes.StrokeType;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class DoodleBoardView extends FixedRatioLayout implements Checkable, IDoodleBoard {
    private final static String TAG = "TCN:TDoo:DoodleBoardView";

    /**
     * Erase size codes accepted by setEraseSize; each selects the eraser drawable and one of the
     * radius constants below.
     */
    public static final int SMALL_SIZE = 1;
    public static final int MIDDLE_SIZE = 2;
    public static final int BIG_SIZE = 3;

    /**
     * Eraser radii in dp, converted to pixels with DimensionUtil before they reach StrokeView.
     */
    public static final int SMALL_RADIUS = 8;
    public static final int MIDDLE_RADIUS = 16;
    public static final int BIG_RADIUS = 22;

    /**
     * Created only outside the layout editor, so code that calls it directly (resetScale,
     * setMaxScale) needs a real runtime view.
     */
    private PhotoViewAttacher mPictureAttacher;
    private FixedRatioLayout mContainer;
    private StrokeView mStrokeView;
    /**
     * Created lazily by setEraseSize or moveCursor and added to mContainer, so it stays null until
     * one of those runs.
     */
    private CursorView mCursorView;
    private PhotoView mBackgroundView;
    private SimpleLoadStateView mLoadStateView;

    private SlideInfo mSlideInfo;
    private long mMyUid;
    private boolean mEnable;
    private String mStrokePrefix;
    private boolean mChecked = false;
    /**
     * Set when a background load is started and reset by clear; dispatchDraw uses it so each slide
     * starts exactly one load.
     */
    private boolean mContentLoaded = false;
    private int mStrokeColor = Color.BLACK;
    private int mDrawStrokeColor = Color.BLACK;
    private int mStrokeWidth = 1;
    /**
     * Last erase size code, re-applied by setDoodleMode so the cursor drawable and erase radius
     * follow a mode switch.
     */
    private int eraseSize;

    private View.OnClickListener mOnViewClickListener;

    private IDoodleBoard.OnDoodleChangeListener mOnDoodleChangeListener;

    private Doodles.StrokeUpdateListener mStrokeUpdateListener;

    // 用来记录当前显示图片位置
    private RectF mBgImageRect = new RectF();
    private boolean mEditable = false;
    private boolean mZoomable = false;
    // 是否显示笔迹标签用户和颜色
    private boolean mDoodlesVisible = true;
    // 是否显示画笔光标
    private boolean mCursorEnabled = false;
    // 画笔形状识别
    private boolean mStrokeShapeEnable = false;
    // 画笔光标
    private int cursorResource;
    private ValueAnimator mValueAnimator;
    /**
     * Remote cursor track points waiting to be shown; the animator removes one per frame.
     */
    private ArrayDeque<TrackPoint> cursorTracks = new ArrayDeque<TrackPoint>();

    /**
     * 1 applies a BitmapTransformation keyed by the image id, 2 adds mCornerRadius to it, any
     * other value applies none.
     */
    private int mBitmapTransformation = 0;
    private int mCornerRadius = 0;

    /**
     * Runs on every zoom or pan of the background and keeps the cached image rectangle and the
     * stroke layer's picture rectangle equal, so strokes and the cursor stay aligned with the
     * picture.
     */
    private PhotoViewAttacher.OnMatrixChangedListener mImageMatrixChangedListener = new PhotoViewAttacher.OnMatrixChangedListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            setMatrixRect(rect);
            mStrokeView.setPictureRect(rect);
        }
    };

    /**
     * Bound to the looper of the thread that builds the view; postFillContent uses it to apply
     * loaded images on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Slide position, used only in load log messages.
     */
    private int mIndex = -1;


    public DoodleBoardView(Context context) {
        super(context);
        initViews(null);
    }

    public DoodleBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public DoodleBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Forwards to StrokeView; it has no effect if called before the layout has been inflated.
     */
    public void enableRemoveCatch() {
        if (mStrokeView != null) {
            mStrokeView.createRemoveIdsCatch();
        }
    }

    /**
     * 将界面坐标转换成逻辑坐标，逻辑坐标范围在(picwidth, picheight)之间
     *
     * @param x            显示界面坐标X  [0, viewportPicWidth]
     * @param y            显示界面坐标Y  [0, viewportPicHeight]
     * @param matrixRectF  要显示的图片区域，可能大于界面显示图片矩形
     * @param viewportRect 图片真实大小矩形
     * @param outPoint     out, 赋值逻辑坐标
     */
    public static void convertViewPosToLogic(float x, float y, RectF matrixRectF,
                                             Rect viewportRect, Point outPoint) {
        // Scales the offset from the zoom rectangle's left edge into logical units. Example:
        // viewport 20000 wide, rectangle left 100 and width 1000, touch x 600 gives 20000*500/1000
        // = 10000.
        outPoint.x = (int) (viewportRect.width() * (x - matrixRectF.left) / matrixRectF.width());
        // Clamps into the viewport, so touches outside the displayed picture land on its edge
        // rather than outside the slide.
        outPoint.x = MathUtils.bound(outPoint.x, viewportRect.left, viewportRect.right);
        outPoint.y = (int) (viewportRect.height() * (y - matrixRectF.top) / matrixRectF.height());
        outPoint.y = MathUtils.bound(outPoint.y, viewportRect.top, viewportRect.bottom);
    }

    /**
     * 将逻辑坐标转换成界面显示坐标，逻辑坐标范围在(picwidth, picheight)之间
     *
     * @param x            逻辑坐标X
     * @param y            逻辑坐标Y
     * @param matrixRectF  要显示的图片区域，可能大于界面显示图片矩形
     * @param viewportRect 图片真实大小矩形
     * @param outPoint     out, 赋值界面显示坐标
     */
    public static void convertLogicPosToView(int x, int y, RectF matrixRectF, Rect viewportRect, PointF outPoint) {
        // Inverse of convertViewPosToLogic without clamping. Example: logical x 10000 in a
        // 20000-wide viewport with rectangle left 100 and width 1000 gives 100 + 1000*10000/20000
        // = 600.
        outPoint.x = matrixRectF.left + matrixRectF.width() * x / viewportRect.width();
        outPoint.y = matrixRectF.top + matrixRectF.height() * y / viewportRect.height();
    }

    public static void convertLogicPosToView(Point logicPos, RectF matrixRectF, Rect viewportRect, PointF outPoint) {
        convertLogicPosToView(logicPos.x, logicPos.y, matrixRectF, viewportRect, outPoint);
    }

    /**
     * Inflates the layout, links the zoom attacher and wires both stroke listeners. Styled
     * attributes are applied last, after mBackgroundView and mPictureAttacher exist, so
     * setZoomable can reach both.
     */
    private void initViews(final AttributeSet attrs) {
        inflate(getContext(), R.layout.doodle_board_view, this);
        mContainer = (FixedRatioLayout) findViewById(R.id.doodle_container);
        mStrokeView = (StrokeView) mContainer.findViewById(R.id.stroke_view);
        mBackgroundView = (PhotoView) mContainer.findViewById(R.id.backgroundImage);
        // Applied again here because the attacher created below also needs the zoomable flag.
        mBackgroundView.setZoomable(isZoomable());

        if (!isInEditMode()) {
            // 图片缩放支持
            mPictureAttacher = new PhotoViewAttacher(mBackgroundView);
            // Taps that are not double taps go to onBoardViewClick, so a click listener still
            // fires while the picture handles gestures.
            mPictureAttacher.setOnDoubleTapListener(new OnDoodleBoardDoubleTapListener(mPictureAttacher));
            mPictureAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBoardViewClick(view);
                }
            });
            // 矩阵变化监听
            mPictureAttacher.setOnMatrixChangeListener(mImageMatrixChangedListener);
            // Limits zoom to twice the fitted size; setMaxScale zooms to this value.
            mPictureAttacher.setMaximumScale(2f);
            mPictureAttacher.setZoomable(isZoomable());
        }

        mLoadStateView = (SimpleLoadStateView) mContainer.findViewById(R.id.photo_load_state_view);
        // 让各个子view跟着比例进行调整
        mContainer.addAdjustChild(mStrokeView);
        mContainer.addAdjustChild(mBackgroundView);

        mStrokeView.setOnStrokeDrawListener(new StrokeView.OnStrokeDrawListener() {
            // Id of the stroke being drawn, set on begin and used by every drawTo and finish until
            // it is cleared.
            String currentStrokeId;

            @Override
            public void onStrokeBegin(Point logicPos) {
                // Touches before a slide is attached are ignored, so no stroke ids are created for
                // them.
                if (mSlideInfo == null) {
                    return;
                }
                currentStrokeId = createNextStrokeId();
                StrokeBrush stroke = null;
                // With shape recognition on, the brush records points the same way, and
                // onStrokeFinished may later replace it with a recognised shape.
                if (mStrokeShapeEnable) {
                    // Width is cast to a byte, so only widths from 0 to 127 keep their value.
                    stroke = new StrokePatternRecognitionBrush(mMyUid, currentStrokeId, mStrokeColor, (byte) mStrokeWidth);
                } else {
                    stroke = new StrokeBrush(mMyUid, currentStrokeId, mStrokeColor, (byte) mStrokeWidth);
                }
                stroke.addPoint(logicPos);
                // The stroke goes into Doodles before the listener is told, so a listener that
                // reads the slide's doodles already finds it.
                mSlideInfo.getDoodles().putStroke(stroke);
                fireStrokeUndoRedoAvailable();

                if (mOnDoodleChangeListener != null) {
                    mOnDoodleChangeListener.onStrokeBegin(mSlideInfo.getId(), stroke, logicPos);
                }

            }

            @Override
            public void onStrokeDrawTo(Point logicPos) {
                if (mSlideInfo == null) {
                    return;
                }
                mSlideInfo.getDoodles().strokeTo(currentStrokeId, logicPos);
                if (mOnDoodleChangeListener != null) {
                    mOnDoodleChangeListener.onStrokeDrawTo(mSlideInfo.getId(), currentStrokeId, logicPos);
                }
            }

            @Override
            public void onStrokeFinished() {
                if (mSlideInfo == null) {
                    return;
                }
                // Looks the stroke up by the id kept since onStrokeBegin; the cast assumes the
                // current stroke is always a brush.
                StrokeBrush stroke = (StrokeBrush) mSlideInfo.getDoodles().getStroke(currentStrokeId);
                if (stroke instanceof StrokePatternRecognitionBrush) {
                    final ArrayList<Point> calculateCornerPoints = new ArrayList<Point>();
                    // Fills calculateCornerPoints with the corners of the recognised shape and
                    // returns its StrokeType.
                    StrokeType strokeType = PaintShapeCalculation.patternRecognition(stroke.getPoints(), calculateCornerPoints);
                    BaseLog.i(TAG, "stroketype is " + strokeType);
                    // Replaces the brush with a shape stroke under a new id; null means no shape
                    // was taken, and the brush is then finished as drawn.
                    Stroke shapeStroke = mSlideInfo.getDoodles().changeBrushToShape(currentStrokeId, strokeType, calculateCornerPoints, createNextStrokeId());
                    if (shapeStroke == null) {
                        mSlideInfo.getDoodles().finishStroke(currentStrokeId);
                    }

                    if (mOnDoodleChangeListener != null) {
                        // A shape conversion goes out as onStrokeChangeToShape instead of
                        // onStrokeFinished, so listeners get one of the two, never both.
                        if (shapeStroke != null) {
                            fireStrokeUndoRedoAvailable();
                            // 通知远端画笔已转换为识别出的形状
                            mOnDoodleChangeListener.onStrokeChangeToShape(mSlideInfo.getId(), shapeStroke);
                        } else {
                            mOnDoodleChangeListener.onStrokeFinished(mSlideInfo.getId(), currentStrokeId);
                        }
                    }
                } else {
                    mSlideInfo.getDoodles().finishStroke(currentStrokeId);
                    if (mOnDoodleChangeListener != null) {
                        mOnDoodleChangeListener.onStrokeFinished(mSlideInfo.getId(), currentStrokeId);
                    }
                }
                // Cleared so the next gesture has to start with onStrokeBegin to get a new id.
                currentStrokeId = null;
            }

            @Override
            public void onEraseBegin() {
                if (mOnDoodleChangeListener != null) {
                    mOnDoodleChangeListener.onStrokeEraseBegin();
                }
            }

            @Override
            public void onErase(String eraseStrokeId) {
                if (mSlideInfo == null) {
                    return;
                }
                Stroke stroke = mSlideInfo.getDoodles().getStroke(eraseStrokeId);
                // Only strokes owned by this user are erased; hits on other users' strokes are
                // ignored.
                if (eraseStrokeId != null && stroke != null && stroke.getUid() == mMyUid) {
                    // The erase is stored as its own record with a new id that refers to the
                    // erased stroke, and undo/redo state is refreshed after it.
                    String newStrokeId = createNextStrokeId();
                    mSlideInfo.getDoodles().eraseStroke(mMyUid, newStrokeId, eraseStrokeId);
                    fireStrokeUndoRedoAvailable();
                    if (mOnDoodleChangeListener != null) {
                        mOnDoodleChangeListener.onStrokeErase(mSlideInfo.getId(), newStrokeId, eraseStrokeId);
                    }
                }
            }

            @Override
            public void onEraseFinished() {
                if (mOnDoodleChangeListener != null) {
                    mOnDoodleChangeListener.onStrokeEraseFinished();
                }
            }

            @Override
            public void onHoverTo(Point eraseLogicPos, boolean end) {
                if (mSlideInfo == null) {
                    return;
                }
                // end passes the final hover point to the listener only; otherwise the local
                // cursor is shown with the eraser drawable and moved, but only while in erase
                // mode.
                if (end) {
                    if (mOnDoodleChangeListener != null) {
                        mOnDoodleChangeListener.onHoverTo(mSlideInfo.getId(), eraseLogicPos);
                    }
                } else {
                    mCursorView.setCursor(cursorResource);
                    moveCursor(eraseLogicPos, true);
                }
            }
        });

        // Receives every Doodles change for the attached slide, including changes made from remote
        // data, and mirrors them on the StrokeView.
        mStrokeUpdateListener = new Doodles.StrokeUpdateListener() {
            @Override
            public void onStrokeRefresh() {
                repaintStrokes();
                fireStrokeUndoRedoAvailable();
            }

            @Override
            public void onStroke(Stroke stroke) {
                mStrokeView.drawStroke(stroke);

                // Brushes from other users move the cursor to their last point, so viewers can see
                // where a remote user is writing; own strokes leave it in place.
                if (stroke.getUid() != mMyUid && stroke instanceof StrokeBrush) {
                    if (mCursorView != null) {
                        mCursorView.setCursor(R.drawable.bubble_anchor_spot);
                    }
                    moveCursor(((StrokeBrush) stroke).lastPoint(), false);
                }
            }

            @Override
            public void onStrokeFinish(String strokeId) {
                mStrokeView.finishStroke(strokeId);
            }

            @Override
            public void onStrokeErase(String strokeId) {
                mStrokeView.deleteStroke(strokeId);
            }

            @Override
            public void onStrokeTo(String strokeId, Point logicPos) {
                mStrokeView.drawStrokeTo(strokeId, logicPos);
            }

            @Override
            public void onStrokeClear(long uid) {
                mStrokeView.clearPaintByUid(uid);
                fireStrokeUndoRedoAvailable();
            }
        };

        // Attributes are read only when inflated from XML; views built in code keep the field
        // defaults.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DoodleBoardView);
            setEditable(array.getBoolean(R.styleable.DoodleBoardView_editable, false));
            setZoomable(array.getBoolean(R.styleable.DoodleBoardView_zoomable, false));
            setLabelsVisible(array.getBoolean(R.styleable.DoodleBoardView_labelVisible, true));
            setCursorEnabled(array.getBoolean(R.styleable.DoodleBoardView_cursorEnabled, false));
            mBitmapTransformation = array.getInteger(R.styleable.DoodleBoardView_bitmapTransformation,
                    mBitmapTransformation);
            // getDimension returns pixels, so the radius attribute takes any dimension unit and is
            // stored already converted.
            mCornerRadius = (int) array.getDimension(R.styleable.DoodleBoardView_cornerRadius,
                    mCornerRadius);

            array.recycle();
        }
    }

    /**
     * Editable boards route clicks through onBoardViewClick, which calls the stored listener when
     * there is one. Non-editable boards set the stored listener directly.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        if (mEditable) {
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBoardViewClick(v);
                }
            });
        } else if (mOnViewClickListener != null) {
            super.setOnClickListener(mOnViewClickListener);
        }
    }

    /**
     * Either target may be null while the view is still being built, so each is checked
     * separately.
     */
    public void setZoomable(boolean zoomable) {
        this.mZoomable = zoomable;
        if (mBackgroundView != null) {
            mBackgroundView.setZoomable(mZoomable);
        }
        if (mPictureAttacher != null) {
            mPictureAttacher.setZoomable(mZoomable);
        }
    }

    @Override
    public void clear() {
        mContentLoaded = false;
        mStrokeView.clear();
        mBackgroundView.setImageDrawable(null);
        fireStrokeUndoRedoAvailable();
        if (mSlideInfo != null) {
            // Detaches this board from the old slide's Doodles so its later changes no longer
            // redraw this view.
            mSlideInfo.getDoodles().removeStrokeUpdateListener(mStrokeUpdateListener);
            mSlideInfo = null;
        }
    }

    @Override
    public void setSlide(SlideInfo slideInfo) {
        mLoadStateView.setLoadState(SimpleLoadStateView.State.Success);
        clear();
        mSlideInfo = slideInfo;
        if (mSlideInfo != null) {
            // Only a real slide gets the update listener; the default blank slide below gets none.
            mSlideInfo.getDoodles().addStrokeUpdateListener(mStrokeUpdateListener);
        } else {
            // 使用默认空白背景
            mSlideInfo = new SlideInfo(Scene.createDefault(20000, 15000));
            mSlideInfo.setType(0);
            mSlideInfo.setResourceId(R.drawable.blank_paper);
        }
        postInvalidate();
        // Viewport and ratio come from the slide that was just chosen, so the board keeps that
        // slide's aspect ratio.
        mStrokeView.setViewportRect(mSlideInfo.getViewportRect());
        mContainer.setRatio(mSlideInfo.getViewportRect().width(), mSlideInfo.getViewportRect().height());
        fireStrokeUndoRedoAvailable();
    }

    /**
     * DoodleBoardView所属的activity是否正在finish
     */
    private boolean isParentActivityFinishing() {
        Context context = getContext();
        // A missing context counts as finishing, so no load or fill is attempted.
        if (context == null) {
            return true;
        }

        // A context that is not an Activity is logged and treated as alive.
        if (!(context instanceof Activity)) {
            BaseLog.v(TAG, "Context of doodle board is not an activity.");
        } else if (((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }


    /**
     * Starts the background load lazily on the first draw after a slide is set, so views that are
     * never drawn load nothing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mContentLoaded) {
            return;
        }

        if (isParentActivityFinishing()) {
            return;
        }

        updateContent();
    }

    private void updateContent() {
        if (mSlideInfo == null) {
            return;
        }

        if (mContentLoaded) {
            return;
        }

        // Set before the asynchronous load starts, so later redraws while it is still running
        // don't start another one.
        mContentLoaded = true;

        final ImageSrc imageSrc = getImageSrc(mSlideInfo);
        // Sources without content fall back to the blank source instead of leaving the background
        // empty.
        if (imageSrc.hasContent()) {
            loadSlide(imageSrc);
        } else {
            loadSlide(ImageSrc.blank);
        }
    }

    /**
     * Chooses the request by source: local file first, then drawable resource, then URL. All three
     * deliver the image through postFillContent and set up a retry through onFail.
     */
    private void loadSlide(final ImageSrc imageSrc) {
        if (isParentActivityFinishing()) {
            return;
        }

        // Cached files and resources skip the loading and failed states; only the URL branch
        // updates mLoadStateView.
        if (imageSrc.file != null) {
            c_2<File> request = g_2
                    .b(getContext())
                    .a(imageSrc.file)
                    .a(b_2.ALL);
            setBitmapTransformation(request, imageSrc.getId());

            request.a(new SmartViewTarget<ImageView, com.bumptech.glide.load.resource.a.b_2>(mBackgroundView) {
                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    BaseLog.e(TAG, String.format("loadSlide, load file failed, view: %s",
                            getViewSizeDesc()), e);
                    onFail(imageSrc);
                }

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.a.b_2 resource,
                                            c<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
                    postFillContent(resource);
                }
            });
        } else if (imageSrc.resId != Integer.MIN_VALUE) { // 含有资源id
            c_2<Integer> request = g_2
                    .b(getContext())
                    .a(Integer.valueOf(imageSrc.resId))
                    .a(b_2.ALL);
            setBitmapTransformation(request, imageSrc.getId());

            request.a(new SmartViewTarget<ImageView, com.bumptech.glide.load.resource.a.b_2>(mBackgroundView) {
                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    BaseLog.e(TAG,
                            String.format("loadSlide, load resource id failed, view: %s",
                                    getViewSizeDesc()),
                            e);
                    onFail(imageSrc);
                }

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.a.b_2 resource,
                                            c<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
                    postFillContent(resource);
                }
            });
        } else {
            // TimestampGlideUrl keeps the load start time, which the callbacks below use for the
            // load-time log entry.
            final TimestampGlideUrl timeUrl = new TimestampGlideUrl(imageSrc.url);
            c_2 request = g_2
                    .b(getContext())
                    .a(timeUrl)
                    .a(b_2.ALL);
            setBitmapTransformation(request, imageSrc.getId());

            request.a(new SmartViewTarget<ImageView, com.bumptech.glide.load.resource.a.b_2>(mBackgroundView) {

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    BaseLog.d(TAG, String.format("load image \"%s\" start in %d, view: %s",
                            imageSrc.url, mIndex, getViewSizeDesc()));
                    BaseLog.i(TAG, mBackgroundView.getLayoutParams().width + "      " + mBackgroundView.getLayoutParams().height + "   " + mBackgroundView.getVisibility());
                    mLoadStateView.setLoadState(SimpleLoadStateView.State.Loading);
                }

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.a.b_2 bitmap,
                                            c<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
                    BaseLog.d(TAG, String.format("load image \"%s\" success in %d, view: %s",
                            imageSrc.url, mIndex, getViewSizeDesc()));
                    postFillContent(bitmap);
                    // A start time of 0 means no start was recorded, so no timing entry is sent.
                    if (timeUrl.getStartLoadTime() != 0) {
                        AppLogUploadManager uploadManager = AppLogUploadManager.shareInstance();
                        uploadManager.generateStaticsLog(uploadManager.getCurrentLessonMoudle(), "loadppt", timeUrl.getStartLoadTime()).setMsg(timeUrl.toStringUrl());
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    BaseLog.e(TAG, String.format("load image \"%s\" failed in %d, view: %s",
                            imageSrc.url, mIndex, getViewSizeDesc()), e);
                    mLoadStateView.setLoadState(SimpleLoadStateView.State.Failed);
                    onFail(imageSrc);
                    if (timeUrl.getStartLoadTime() != 0) {
                        AppLogUploadManager uploadManager = AppLogUploadManager.shareInstance();
                        // The failure entry uses the same start time with the extra arguments 0L
                        // and 1.
                        uploadManager.generateStaticsLog(uploadManager.getCurrentLessonMoudle(),
                                "loadppt", timeUrl.getStartLoadTime(), 0L, 1).setMsg(timeUrl.toStringUrl());
                    }
                }

            });
        }
    }

    /**
     * tag is the image id, passed into BitmapTransformation.
     */
    private void setBitmapTransformation(c_2 request, String tag) {
        if (mBitmapTransformation == 1) {
            request.a(new g[]{new BitmapTransformation(tag, getContext())});
        } else if (mBitmapTransformation == 2) {
            request.a(new g[]{new BitmapTransformation(tag, getContext(), mCornerRadius)});
        }
    }

    /**
     * Skipped when the activity is finishing, because the result can arrive after the screen is
     * gone.
     */
    private void fillContent(Drawable drawable) {
        if (isParentActivityFinishing()) {
            return;
        }

        mLoadStateView.setLoadState(SimpleLoadStateView.State.Success);
        mBackgroundView.setImageDrawable(drawable);

        if (mSlideInfo != null) {
            // Strokes are given to StrokeView only once the picture is in place, so they are laid
            // out over the loaded image.
            mStrokeView.setDoodles(mSlideInfo.getDoodles());
            if (mPictureAttacher != null) {
                // Makes the attacher fit the new drawable again, which fires the matrix listener
                // and updates both picture rectangles.
                mPictureAttacher.update();
            }
        } else {
            BaseLog.e(TAG, "fillContent, slideInfo is null, view: " + getViewSizeDesc());
        }
    }

    /**
     * Priority is an existing local cache file, then a resource id other than Integer.MIN_VALUE,
     * then the slide URL. A cache path whose file has been deleted falls through to the next
     * source.
     */
    private ImageSrc getImageSrc(SlideInfo slideInfo) {
        if (slideInfo == null) {
            return ImageSrc.blank;
        }

        if (!TextUtils.isEmpty(slideInfo.getLocalCachePath())) {
            File cacheFile = new File(slideInfo.getLocalCachePath());
            if (cacheFile.exists()) {
                return ImageSrc.create(cacheFile);
            }
        }

        if (slideInfo.getResourceId() != Integer.MIN_VALUE) {
            return ImageSrc.create(slideInfo.getResourceId());
        }

        return ImageSrc.create(slideInfo.getUrl());
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (mOnViewClickListener != l) {
            mOnViewClickListener = l;
            super.setOnClickListener(mOnViewClickListener);
        }
    }

    @Override
    public void setDoodleMode(final DoodleMode mode) {
        mStrokeView.setDoodleMode(mode);
        setEraseSize(eraseSize);
        mCursorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMyUid(long uid) {
        mMyUid = uid;
        mStrokeView.setMyUid(uid);
    }

    @Override
    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        mStrokeView.setStrokeWidth(width);
    }

    @Override
    public void undoStroke() {
        if (mSlideInfo == null) {
            return;
        }
        Stroke s = mSlideInfo.getDoodles().getUndoStroke();
        if (s == null) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(s.getStrokeId());
        if (s.isTransShape()) {
            ids.add(s.getRelatedStrokeId());
        }
        // The listener is told only when Doodles reports that the undo happened.
        if (mSlideInfo.getDoodles().undoStroke()) {
            fireStrokeUndoRedoAvailable();
            if (mOnDoodleChangeListener != null) {
                mOnDoodleChangeListener.onStrokeUndo(ids);
            }
        }
    }

    @Override
    public void redoStroke() {
        if (mSlideInfo == null) {
            return;
        }
        Stroke s = mSlideInfo.getDoodles().getRedoStroke();
        if (s == null) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(s.getStrokeId());
        if (s.isTransShape()) {
            ids.add(s.getRelatedStrokeId());
        }
        if (mSlideInfo.getDoodles().redoStroke()) {
            fireStrokeUndoRedoAvailable();
            if (mOnDoodleChangeListener != null) {
                mOnDoodleChangeListener.onStrokeRedo(ids);
            }
        }
    }

    @Override
    public void clearScreen() {
        if (mSlideInfo == null) {
            return;
        }
        mSlideInfo.getDoodles().clearPaintByUid(getMyUid());
        if (mOnDoodleChangeListener != null) {
            mOnDoodleChangeListener.onClearScreen();
        }
    }

    @Override
    public void updateText(String text) {
    }

    @Override
    public void attachLocalVoice(String filePath, int duration) {
    }

    @Override
    public void attachRemoteVoice(String id, int duration) {
        if (!TextUtils.isEmpty(id) && duration != 0) {
            return;
        }
    }

    @Override
    public void attachText(String text) {
    }

    @Override
    public void setLabelsVisible(boolean isVisible) {
        if (mDoodlesVisible != isVisible) {
            mDoodlesVisible = isVisible;
        }
    }

    /**
     * Until this is true, moveCursor never shows the cursor, for local hover as well as remote
     * strokes.
     */
    public void setCursorEnabled(boolean enabled) {
        if (mCursorEnabled != enabled) {
            mCursorEnabled = enabled;
        }
    }

    @Override
    public void resetScale() {
        // Scale 1 is the fitted size set by the attacher.
        mPictureAttacher.setScale(1);
    }

    public void setMaxScale() {
        mPictureAttacher.setScale(mPictureAttacher.getMaximumScale());
    }

    /**
     * Read when a request is built, so a change applies only to the next background load.
     */
    public void setBitmapCornerRadius(int cornerRadius) {
        this.mCornerRadius = cornerRadius;
    }

    public void setBitmapTransformationType(int transformation) {
        this.mBitmapTransformation = transformation;
    }

    /**
     * Before any matrix change the cached rectangle is empty, so the whole view area is used as
     * the picture rectangle.
     */
    private RectF getMatrixRect() {
        if (mBgImageRect.isEmpty()) {
            mBgImageRect.set(0, 0, getWidth(), getHeight());
        }
        return mBgImageRect;
    }

    /**
     * Returns whether the rectangle changed; the copy keeps the cached value independent of the
     * rectangle object passed in.
     */
    private boolean setMatrixRect(RectF matrixRect) {
        if (!mBgImageRect.equals(matrixRect)) {
            mBgImageRect.set(matrixRect);
            return true;
        }
        return false;
    }

    private void onBoardViewClick(View v) {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onClick(v);
        }
    }

    @Override
    public void setOnDoodleChangeListener(OnDoodleChangeListener listener) {
        mOnDoodleChangeListener = listener;
    }

    @Override
    public void repaintStrokes() {
        mStrokeView.repaintStrokes();
    }

    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public DoodleMode getDoodleMode() {
        return mStrokeView.getDoodleMode();
    }

    @Override
    public long getMyUid() {
        return mMyUid;
    }

    @Override
    public SlideInfo getSlide() {
        return mSlideInfo;
    }

    @Override
    public void setStrokeIdPrefix(String prefix) {
        this.mStrokePrefix = prefix;
    }

    @Override
    public int getStrokeColor() {
        return mStrokeColor;
    }

    @Override
    public int getDrawStrokeColor() {
        return mDrawStrokeColor;
    }

    @Override
    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    public boolean isEditable() {
        return mEditable;
    }

    public boolean isZoomable() {
        return mZoomable;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void fireStrokeUndoRedoAvailable() {
        if (mSlideInfo != null) {
            mSlideInfo.getDoodles().fireStrokeUndoRedoAvailable(getMyUid());
        }
    }

    @Override
    public void setStrokeShapeEnable(boolean enable) {
        this.mStrokeShapeEnable = enable;
    }

    @Override
    public void setStrokeColor(int color) {
        this.mStrokeColor = color;
    }

    @Override
    public void setDrawStrokeColor(int color) {
        this.mDrawStrokeColor = color;
    }

    @Override
    public void moveCursor(List<TrackPoint> tracks, long delay) {
        if (tracks.isEmpty()) {
            return;
        }
        cursorTracks.addAll(tracks);

        moveCursor();
    }

    /**
     * Uses a repeating ValueAnimator only as a per-frame tick: each frame shows at most one queued
     * point, and the animator stops itself after 2 seconds with no points.
     */
    private void moveCursor() {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, 100);
            // A very large repeat count keeps the tick running until the idle check cancels it.
            mValueAnimator.setRepeatCount(Integer.MAX_VALUE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Time of the last shown point; it starts at 0, which is safe because the animator
                // is only started after points have been queued.
                long lastMoveTime = 0L;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    long now = System.currentTimeMillis();
                    TrackPoint p = cursorTracks.pollFirst();
                    if (p != null) {
                        if (mCursorView != null) {
                            mCursorView.setCursor(R.drawable.bubble_anchor_spot);
                        }
                        moveCursor(p, false);
                        lastMoveTime = now;
                    } else if (now - lastMoveTime > 2000) {
                        // 超过2秒没有新的轨迹点则停止动画
                        mValueAnimator.removeUpdateListener(this);
                        mValueAnimator.cancel();
                        // Set to null so the next moveCursor(List, long) call builds and starts a
                        // new animator.
                        mValueAnimator = null;
                    }
                }
            });
        }
        if (!mValueAnimator.isRunning()) {
            mValueAnimator.start();
        }
    }

    private void setCursor() {
        if (mCursorView == null) {
            return;
        }
        if (getDoodleMode() == DoodleMode.EraseMode) {
            mCursorView.setCursor(R.drawable.bubble_eraser);
        } else {
            mCursorView.setCursor(R.drawable.bubble_anchor_spot);
        }
    }

    @Override
    public void setEraseSize(int size) {
        if (mCursorView == null) {
            mCursorView = new CursorView(getContext());
            mContainer.addView(mCursorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        this.eraseSize = size;
        if (getDoodleMode() == DoodleMode.EraseMode) {
            // Example: size 1 gives the small eraser and an 8dp radius, 3 gives 22dp, and every
            // other value, including 2, gives the middle eraser at 16dp.
            if (size == SMALL_SIZE) {
                cursorResource = R.drawable.eraser_small;
                mCursorView.setCursor(R.drawable.eraser_small);
                mStrokeView.setEraseRadius(DimensionUtil.dipToPx(getContext(), SMALL_RADIUS));
            } else if (size == BIG_SIZE) {
                cursorResource = R.drawable.eraser_big;
                mCursorView.setCursor(R.drawable.eraser_big);
                mStrokeView.setEraseRadius(DimensionUtil.dipToPx(getContext(), BIG_RADIUS));
            } else {
                cursorResource = R.drawable.eraser_middle;
                mStrokeView.setEraseRadius(DimensionUtil.dipToPx(getContext(), MIDDLE_RADIUS));
                mCursorView.setCursor(R.drawable.eraser_middle);
            }
        } else {
            // Outside erase mode only the cursor drawable changes; the erase radius keeps its last
            // value.
            mCursorView.setCursor(R.drawable.bubble_anchor_spot);
        }
    }

    /**
     * Moves the cursor to a logical point when the cursor is enabled and a slide is set.
     * onEraseMode limits the move to erase mode, which is used for local hover.
     */
    private void moveCursor(Point p, boolean onEraseMode) {
        if (p != null && mCursorEnabled && mSlideInfo != null) {
            if (onEraseMode && getDoodleMode() != DoodleMode.EraseMode) {
                return;
            }
            if (mCursorView == null) {
                mCursorView = new CursorView(getContext());
                mContainer.addView(mCursorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            PointF posF = new PointF();
            // Converts with the current zoom rectangle, so the cursor follows the picture while it
            // is zoomed or panned.
            convertLogicPosToView(p, getMatrixRect(), mSlideInfo.getViewportRect(), posF);
            int handWriteHorizontalOffset = 0;
            int handWriteVerticalOffset = 0;
            if (mStrokeView != null) {
                // The stroke view is centred inside this board by the ratio layout, so half the
                // size difference is added. Example: board 1080 wide and stroke view 1000 gives an
                // offset of 40 pixels.
                handWriteHorizontalOffset = (getWidth() - mStrokeView.getWidth()) / 2;
                handWriteVerticalOffset = (getHeight() - mStrokeView.getHeight()) / 2;
            }
            PointF p2 = new PointF(posF.x + handWriteHorizontalOffset, posF.y + handWriteVerticalOffset);
            // The cursor is made visible only when moveToViewPos returns true.
            if (mCursorView.moveToViewPos(p2)) {
                mCursorView.setVisibility(View.VISIBLE);
            }

        }
    }

    private String createNextStrokeId() {
        // A blank or whitespace-only prefix becomes "undefined", so generatePaintId always gets a
        // non-empty prefix.
        String prefix = null;
        if (mStrokePrefix != null) {
            prefix = mStrokePrefix.trim();
        }
        // The id combines prefix, user id and current milliseconds; onStrokeFinished asks for a
        // second id right after the first for shape conversion.
        String strokeId = PaintUtils.generatePaintId(TextUtils.isEmpty(prefix) ? "undefined" : prefix,
                mMyUid, System.currentTimeMillis());
        return strokeId;
    }


    private String getViewSizeDesc() {
        return String.format("(w: %d, h: %d, hashcode: %d)", getWidth(), getHeight(), hashCode());
    }

    /**
     * Sets the reload button to retry the same source with the same request path.
     */
    private void onFail(final ImageSrc imageSrc) {
        mLoadStateView.setReloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSlide(imageSrc);
            }
        });
    }

    /**
     * Glide delivers results through its callbacks; posting defers the view update to the
     * handler's thread after the callback returns.
     */
    private void postFillContent(final Drawable bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fillContent(bitmap);
            }
        });
    }
}
